/*
 * Exposes voucher operations over HTTP under /vouchers, with each endpoint making one
 * VoucherService call and wrapping its result in a ResponseEntity. The read endpoints bind
 * VoucherFilter from query parameters and Pageable from the page, size and sort parameters, and
 * return a PagedModel with status 200. The PATCH endpoints change single fields, route a voucher
 * into sale or logistics analysis, and enable, adjust or finalize divisions, answering 204 with no
 * body. The POST endpoints create sale, logistics or division vouchers and answer 201 with the
 * saved entity. The controller holds no state of its own apart from the injected service.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.VoucherLogisticaFormDto;
import com.talmevel.plataforma.dto.form.VoucherVendaFormDto;
import com.talmevel.plataforma.dto.list.VoucherClienteListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.VoucherGerencialListDto;
import com.talmevel.plataforma.dto.list.VoucherListDto;
import com.talmevel.plataforma.dto.list.VoucherLosgisticaListDto;
import com.talmevel.plataforma.dto.list.VoucherMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.VoucherOrcamentoListDto;
import com.talmevel.plataforma.dto.lite.VoucherLiteDto;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.service.VoucherService;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vouchers")
public class VoucherController {

    /**
     * Set once through the constructor and used by every endpoint; the controller keeps no other
     * state between requests.
     */
    private final VoucherService service;

    @Autowired
    public VoucherController(VoucherService service) {
        this.service = service;
    }

    // The acting user is the token's subject; the idKeycloak the front end still sends is not used.
    @DeleteMapping("/{id}/{idKeycloak}")
    public ResponseEntity<Void> deletar(@PathVariable int id, @PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt) {
        // The subject is the only user identity passed on, so the service works on the token's
        // owner and not on any value in the path.
        service.deletar(id, jwt.getSubject());
        // On success the response is 204 with an empty body.
        return ResponseEntity.noContent().build();
    }

    @GetMapping("")
    public ResponseEntity<PagedModel<VoucherListDto>> list(VoucherFilter filter, Pageable pageable) {

        // The filter fields come from query parameters with matching names, and absent ones stay
        // at their defaults. The Pageable carries the page index, size and sort taken from the
        // same query string.
        PagedModel<VoucherListDto> page = service.pageList(filter, pageable);
        return ResponseEntity.ok(page);
    }

    @GetMapping("/listar-gerencial")
    public ResponseEntity<PagedModel<VoucherGerencialListDto>> pageGerencial(VoucherFilter filter, Pageable pageable) {

        PagedModel<VoucherGerencialListDto> page = service.pageGerencial(filter, pageable);
        return ResponseEntity.ok(page);
    }

    @GetMapping("/divisao-pai-list")
    public ResponseEntity<PagedModel<VoucherDivisaoPaiListDto>> pageDivisaoPaiList(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageDivisaoPaiList(filter, pageable));
    }

    @GetMapping("/divisao-filho-list")
    public ResponseEntity<PagedModel<VoucherDivisaoFilhoListDto>> pageDivisaoFilhoList(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageDivisaoFilhoList(filter, pageable));
    }

    @GetMapping("/select-list")
    public ResponseEntity<PagedModel<VoucherListDto>> selectList(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.selectList(filter, pageable));
    }

    @GetMapping("/list-logistica")
    public ResponseEntity<PagedModel<VoucherLosgisticaListDto>> pageLogistica(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageLogistica(filter, pageable));
    }

    @GetMapping("/list-orcamento")
    public ResponseEntity<PagedModel<VoucherOrcamentoListDto>> pageOrcamentoList(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageOrcamentoList(filter, pageable));
    }

    @GetMapping("/list-cliente")
    public ResponseEntity<PagedModel<VoucherClienteListDto>> pageClienteList(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageClienteList(filter, pageable));
    }

    /**
     * Returns the vouchers that can be moved between representatives. The migration itself is done
     * by the PATCH below.
     */
    @GetMapping("/listar-migracao-representante")
    public ResponseEntity<PagedModel<VoucherMigracaoRepresentanteListDto>> listarMigracaoRepresentante(VoucherFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.listarMigracaoRepresentante(filter, pageable));
    }

    @PatchMapping("/migrar-representante/{idRepOrigem}")
    public ResponseEntity<Void> migrarRepresentante(@PathVariable int idRepOrigem, @RequestBody int idRepDest) {
        service.migrarRepresentante(idRepOrigem, idRepDest);
        return ResponseEntity.noContent().build();
    }

    /**
     * Literal paths such as /select-list or /list-cliente are matched before this pattern, so only
     * other single segments reach it. Spring rejects a segment that is not an integer before the
     * service is called.
     */
    @GetMapping("/{id}")
    public ResponseEntity<VoucherLiteDto> lite(@PathVariable int id) {
        return ResponseEntity.ok(service.lite(id));
    }

    @PatchMapping("/alterar-representante/{id}")
    public ResponseEntity<Void> alterarRepresentante(@PathVariable int id, @RequestBody int idRepresentante) {
        service.alterarRepresentante(id, idRepresentante);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-valor/{id}")
    public ResponseEntity<Void> alterarValor(@PathVariable int id, @RequestBody BigDecimal valor) {
        service.alterarValor(id, valor);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-motivo/{id}")
    public ResponseEntity<Void> alterarMotivo(@PathVariable int id, @RequestBody String motivo) {
        service.alterarMotivo(id, motivo);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-observacao/{id}")
    public ResponseEntity<Void> alterarObservacao(@PathVariable int id, @RequestBody(required = false) final String observacao) {
        service.alterarObservacao(id, observacao);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-produto/{id}")
    public ResponseEntity<Void> alterarProduto(@PathVariable int id, @RequestBody int produtoId) {
        service.alterarProduto(id, produtoId);
        return ResponseEntity.noContent().build();
    }

    /**
     * This method shares its Java name with the one above, but Spring routes by path, so
     * /limpar-produto always reaches this one. The voucher id comes from the body, not the path.
     */
    @PatchMapping("/limpar-produto")
    public ResponseEntity<Void> alterarProduto(@RequestBody int id) {
        service.limparProduto(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/enviar-venda-analise")
    public ResponseEntity<Void> enviarVendaParaAnalise(@RequestBody int id) {
        service.enviarVendaParaAnalise(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/enviar-logistica-analise")
    public ResponseEntity<Void> enviarLogisticaParaAnalise(@RequestBody int id) {
        service.enviarLogisticaParaAnalise(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * This endpoint and the disabling one below both take the voucher id as a bare number in the
     * body.
     */
    @PatchMapping("/habilitar-divisao")
    public ResponseEntity<Void> habilitarDivisao(@RequestBody int id) {
        service.enableDivisao(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/desabilitar-divisao")
    public ResponseEntity<Void> desabilitarDivisao(@RequestBody int id) {
        service.disableDivisao(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/valor-divisao/{id}")
    public ResponseEntity<Void> ajustarValorDivisao(@PathVariable int id, @RequestBody BigDecimal valor) {
        service.ajustarValorDivisao(id, valor);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/finalizar-divisao")
    public ResponseEntity<Void> finalizarDivisao(@RequestBody int id) {
        service.finalizarDivisao(id);
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/criar-divisao")
    public ResponseEntity<Voucher> criarDivisao(@RequestBody int id) {
        // The service returns the new division voucher. It is serialized as the response body with
        // 201, and no Location header is set.
        Voucher entity = service.addVoucherDivisao(id);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    /**
     * A path such as /remover-divisao/5 also fits the two-variable delete pattern above. Spring
     * chooses this mapping because it has fewer variables and a literal segment.
     */
    @DeleteMapping("/remover-divisao/{id}")
    public ResponseEntity<Void> removeVoucherDivisao(@PathVariable int id) {
        service.removeVoucherDivisao(id);
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/criar-venda")
    @PreAuthorize("hasRole('write')")
    public ResponseEntity<Voucher> criarVenda(@RequestBody VoucherVendaFormDto formDto) {
        Voucher entity = service.criarVenda(formDto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/criar-logistica")
    public ResponseEntity<Voucher> criarLogistica(@RequestBody VoucherLogisticaFormDto formDto) {
        // The form DTO is read from the JSON body and passed to the service whole. The voucher the
        // service returns is sent back with status 201.
        Voucher entity = service.criarLogistica(formDto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }
}
