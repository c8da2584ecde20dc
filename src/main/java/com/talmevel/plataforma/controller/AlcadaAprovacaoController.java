/*
 * Exposes approval-threshold records over HTTP under /alcada-aprovacoes and hands every request to
 * AlcadaAprovacaoService without any logic of its own. The GET endpoints share one pattern:
 * AlcadaAprovacaoFilter is bound from query parameters, Pageable comes from the page, size and
 * sort parameters, and the service returns a PagedModel, which serializes as content plus page
 * metadata. Most of the list endpoints return a DTO made for one kind of approval. The write
 * endpoints approve, reject, create and remove records by integer id.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.AlcadaAprovacaoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoClienteAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoLaudoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoOrcamentoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPedidoAprovadorListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPreNotaAprovadorListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPreReservaAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoProdutoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoReservaAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoTabelaPrecoB2bListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoVoucherListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoVoucherLogisticaListDto;
import com.talmevel.plataforma.dto.model.AlcadaAprovacaoModelDto;
import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.service.AlcadaAprovacaoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/alcada-aprovacoes")
public class AlcadaAprovacaoController {

    /**
     * The only collaborator, injected once through the constructor and never reassigned, so the
     * controller holds no per-request state.
     */
    private final AlcadaAprovacaoService service;

    @Autowired
    public AlcadaAprovacaoController(AlcadaAprovacaoService service) {
        this.service = service;
    }

    /**
     * Plain search returning full entities rather than a DTO. An empty filter passes unset fields
     * through to the service, which decides how they are applied.
     */
    @GetMapping
    public ResponseEntity<PagedModel<AlcadaAprovacao>> pesquisar(AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * From here down, each list endpoint differs from the others only in its path, its DTO type
     * and the service method it calls, so adding another kind means one more method in this same
     * shape.
     */
    @GetMapping("/listar-usuario")
    public ResponseEntity<PagedModel<AlcadaAprovacaoAprovadorListDTO>> listarPorUsuario(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarPorUsuario(filtro, pageable));
    }

    @GetMapping("/listar-orcamentos-usuario")
    public ResponseEntity<PagedModel<AlcadaAprovacaoOrcamentoAprovadorListDTO>> listarOrcamentosPorUsuario(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarOrcamentosPorUsuario(filtro, pageable));
    }

    /**
     * Named for approvers rather than users, unlike its neighbours, but it is bound and paged
     * exactly like them.
     */
    @GetMapping("/listar-pedidos-aprovador")
    public ResponseEntity<PagedModel<AlcadaAprovacaoPedidoAprovadorListDto>> findAllPedidosParaAprovador(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.findAllPedidosParaAprovador(filtro, pageable));
    }

    @GetMapping("/listar-pre-reserva-usuario")
    public ResponseEntity<PagedModel<AlcadaAprovacaoPreReservaAprovadorListDTO>> listarPreReservaPorUsuario(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarPreReservaPorUsuario(filtro, pageable));
    }

    @GetMapping("/listar-reserva-usuario")
    public ResponseEntity<PagedModel<AlcadaAprovacaoReservaAprovadorListDTO>> listarReservaPorUsuario(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarReservaPorUsuario(filtro, pageable));
    }

    @GetMapping("/listar-pre-nota-usuario")
    public ResponseEntity<PagedModel<AlcadaAprovacaoPreNotaAprovadorListDto>> listarPreNotaPorUsuario(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarPreNotaPorUsuario(filtro, pageable));
    }

    @GetMapping("/listar-laudo")
    public ResponseEntity<PagedModel<AlcadaAprovacaoLaudoAprovadorListDTO>> listarLaudoParaAprovador(
            AlcadaAprovacaoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarLaudoParaAprovador(filtro,pageable));
    }

    @GetMapping("/listar-cliente")
    public ResponseEntity<PagedModel<AlcadaAprovacaoClienteAprovadorListDTO>> listarClienteParaAprovador(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarClienteParaAprovador(filtro, pageable));
    }

    @GetMapping("/listar-produto")
    public ResponseEntity<PagedModel<AlcadaAprovacaoProdutoAprovadorListDTO>> listarProdutoParaAprovador(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarProdutoParaAprovador(filtro, pageable));
    }

    @GetMapping("/listar-voucher")
    public ResponseEntity<PagedModel<AlcadaAprovacaoVoucherListDto>> listarVoucherParaAprovador(
            AlcadaAprovacaoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarVoucherParaAprovador(filtro, pageable));
    }

    @GetMapping("/listar-voucher-logistica")
    public ResponseEntity<PagedModel<AlcadaAprovacaoVoucherLogisticaListDto>> listarVoucherLogisticaParaAprovador(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.listarVoucherLogisticaParaAprovador(filtro, pageable));
    }

    /**
     * Returns price-table approvals. The Java method name and the path differ, so both matter when
     * searching for this endpoint.
     */
    @GetMapping("/listar-tabela-b2b")
    public ResponseEntity<PagedModel<AlcadaAprovacaoTabelaPrecoB2bListDto>> findAllTabelaPreco(
            AlcadaAprovacaoFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.findAllTabelaPreco(filtro, pageable));
    }

    /**
     * The request body must be a bare JSON number such as 42, not an object. On success it answers
     * 200 with an empty body, whereas aprovarValidacaoConta below answers 204, so clients checking
     * the status must tell the two apart.
     */
    @PatchMapping(path = "/aprovar")
    public ResponseEntity<Void> aprovar(@RequestBody int id){
        service.aprovar(id);
        return ResponseEntity.ok().build();
    }

    /**
     * Takes the same bare-number body as aprovar but calls a separate service method and answers
     * 204 No Content.
     */
    @PatchMapping(path = "/aprovar-validacao-conta")
    public ResponseEntity<Void> aprovarValidacaoConta(@RequestBody int id){
        service.aprovarValidacaoConta(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Unlike the approval endpoints, the id comes from the path and the verb is PUT. The updated
     * entity is returned with status 200. A path segment that is not an integer fails conversion
     * before the service is called.
     */
    @PutMapping("/reprovar/{id}")
    public ResponseEntity<AlcadaAprovacao> reprovar(@PathVariable int id) {
        AlcadaAprovacao entity = service.reprovar(id);
        return ResponseEntity.ok(entity);
    }

    /**
     * Creates a record from the model DTO and returns 201 Created with the saved entity in the
     * body. No Location header is set.
     */
    @PostMapping
    public ResponseEntity<AlcadaAprovacao> criar(@RequestBody AlcadaAprovacaoModelDto dto){
        AlcadaAprovacao entity = service.salvar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    /**
     * Answers 204 whenever the service returns without throwing, so failures such as an unknown id
     * surface only through exceptions raised by the service.
     */
    @DeleteMapping(path = "/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id){
        service.remover(id);
        return ResponseEntity.noContent().build();
    }
}
