/*
 * Exposes the Reserva HTTP API under /reservas as a thin layer over ReservaService: every handler
 * makes exactly one service call and only chooses the response status and body. Listing endpoints
 * bind a ReservaFilter and a Pageable from query parameters and return the service's PagedModel
 * unchanged, so paging and sorting come straight from the request. Mutating endpoints take ids
 * from the path and the single value they change from the request body. The controller keeps no
 * state of its own, so any rule about the order of these calls, such as the division or junction
 * steps, lives in the service rather than here.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.ReservaCriarClienteFormDto;
import com.talmevel.plataforma.dto.list.ReservaDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaListDto;
import com.talmevel.plataforma.dto.list.ReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.ReservaVendaListDTO;
import com.talmevel.plataforma.dto.model.ReservaCadastroModelDto;
import com.talmevel.plataforma.dto.model.ReservaModelDto;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.service.ReservaService;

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
@RequestMapping("/reservas")
public class ReservaController {

    /**
     * Set once in the constructor and never reassigned; the controller holds no other state.
     */
    private final ReservaService service;

    @Autowired
    public ReservaController(ReservaService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<Reserva>> pesquisar(ReservaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * This and the following listing endpoints bind the filter and paging exactly as pesquisar
     * does; they differ only in which service projection they call and which DTO the page carries.
     */
    @GetMapping("/listar-para-representante")
    public ResponseEntity<PagedModel<ReservaListDto>> listarParaRepresentante(ReservaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarParaRepresentante(filtro, pageable));
    }

    @GetMapping("/listar-gerencial")
    public ResponseEntity<PagedModel<ReservaGerencialListDto>> listarGerencial(ReservaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarGerencial(filtro, pageable));
    }

    @GetMapping("/listar-migracao-representante")
    public ResponseEntity<PagedModel<ReservaMigracaoRepresentanteListDto>> filtrarMigracaoRepresentante(ReservaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarMigracaoRepresentante(filter, pageable));
    }

    @GetMapping("/divisao-pai-list")
    public ResponseEntity<PagedModel<ReservaDivisaoPaiListDto>> pageDivisaoPaiList(ReservaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageDivisaoPaiList(filter, pageable));
    }

    @GetMapping("/divisao-filho-list")
    public ResponseEntity<PagedModel<ReservaDivisaoFilhoListDto>> pageDivisaoFilhoList(ReservaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageDivisaoFilhoList(filter, pageable));
    }

    @GetMapping("/juncao-pai-list")
    public ResponseEntity<PagedModel<ReservaJuncaoPaiListDto>> pageJuncaoPaiList(ReservaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageJuncaoPaiList(filter, pageable));
    }

    @GetMapping("/juncao-filho-list")
    public ResponseEntity<PagedModel<ReservaJuncaoFilhoListDto>> pageJuncaoFilhoList(ReservaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.pageJuncaoFilhoList(filter, pageable));
    }

    @PatchMapping("/migrar-representante/{idRepOrigem}")
    public ResponseEntity<Void> migrarRepresentante(@PathVariable int idRepOrigem, @RequestBody int idRepDest) {
        service.migrarRepresentante(idRepOrigem, idRepDest);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/filtrar-venda")
    public ResponseEntity<PagedModel<ReservaVendaListDTO>> filtrarVenda(ReservaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarVenda(filtro, pageable));
    }
    @GetMapping("/carregar/{id}")
    public ResponseEntity<Reserva> carregar(@PathVariable int id) {
        // The id is wrapped in a ReservaFilter so that a filter-based lookup loads the entity, and
        // the loaded Reserva is serialized directly.
        return ResponseEntity.ok(service.carregarFetch(new ReservaFilter(id)));
    }

    @GetMapping("/{id}/cadastro-model")
    public ResponseEntity<ReservaCadastroModelDto> cadastroModel(@PathVariable int id) {
        return ResponseEntity.ok(service.cadastroModel(new ReservaFilter(id)));
    }

    @GetMapping("/produto-one-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoOneDesabilitado(@PathVariable int id) {
        // Returns whatever isNotHabilitadoProdutoOne reports for this id as a bare JSON boolean.
        return ResponseEntity.ok(service.isNotHabilitadoProdutoOne(id));
    }

    @PutMapping
    public ResponseEntity<Reserva> atualizar(@RequestBody ReservaModelDto dto) {
        return ResponseEntity.ok(service.atualizar(dto));
    }

    @PatchMapping("/{id}/cliente")
    public ResponseEntity<Void> alterarCliente(@PathVariable int id, @RequestBody int idCliente) {
        service.alterarCliente(id, idCliente);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-representante/{id}")
    public ResponseEntity<Void> alterarRepresentante(@PathVariable int id, @RequestBody int idRepresentante) {
        service.alterarRepresentante(id, idRepresentante);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/concluir")
    public ResponseEntity<Void> concluir(@RequestBody int id) {
        service.concluir(id);
        return ResponseEntity.ok().build();
    }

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

    @PatchMapping("/quantidade-divisao/{id}")
    public ResponseEntity<Void> quantidadeDivisao(@PathVariable int id, @RequestBody int quantidade) {
        service.ajustarQuantidadeDivisao(id, quantidade);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/finalizar-divisao")
    public ResponseEntity<Void> finalizarDivisao(@RequestBody int id) {
        service.finalizarDivisao(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{reservaId}/add-produto-juncao")
    public ResponseEntity<Void> addProdutoJuncao(@PathVariable int reservaId, @RequestBody int produtoId) {
        service.addProdutoJuncao(reservaId, produtoId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{reservaId}/add-produto")
    public ResponseEntity<Void> addProduto(@PathVariable int reservaId, @RequestBody int produtoId) {
        service.addProduto(reservaId, produtoId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{paiId}/add-juncao")
    public ResponseEntity<Void> addJuncao(@PathVariable int paiId, @RequestBody int filhoId) {
        service.addJuncao(paiId, filhoId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/remove-juncao")
    public ResponseEntity<Void> removeJuncao(@RequestBody int filhoId) {
        service.removeJuncao(filhoId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/finalizar-juncao")
    public ResponseEntity<Void> finalizarJuncao(@RequestBody int paiId) {
        service.finalizarJuncao(paiId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/remove-produto")
    public ResponseEntity<Void> addProduto(@RequestBody int reservaId) {
        service.removerProduto(reservaId);
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/criar-divisao")
    public ResponseEntity<Reserva> criarDivisao(@RequestBody int id) {
        Reserva entity = service.addDivisao(id);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @DeleteMapping("/remover-divisao/{id}")
    public ResponseEntity<Void> removerDivisao(@PathVariable int id) {
        service.removeDivisao(id);
        return ResponseEntity.noContent().build();
    }

    @DeleteMapping("/juncao/{id}")
    public ResponseEntity<Void> deleteJuncao(@PathVariable int id) {
        service.deleteJuncao(id);
        return ResponseEntity.noContent().build();
    }

    @PostMapping
    public ResponseEntity<Reserva> criar(@RequestBody ReservaModelDto dto) {
        Reserva entity = service.salvar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PatchMapping("/{reservaId}/alterar-cliente-com-usuario")
    public ResponseEntity<Void> alterarClienteComUsuario(@PathVariable int reservaId, @RequestBody ReservaCriarClienteFormDto formDto) {
        service.alterarClienteComUsuario(reservaId, formDto);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{reservaId}/alterar-quantidade-original")
    public ResponseEntity<Void> alterarQuantidadeOriginal(@PathVariable int reservaId, @RequestBody int quantidade) {
        service.alterarQuantidadeOriginal(reservaId, quantidade);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{reservaId}/alterar-observacao")
    public ResponseEntity<Void> alterarObservacao(@PathVariable int reservaId, @RequestBody(required = false) final String observacao) {
        service.alterarObservacao(reservaId, observacao);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/criar-cliente")
    public ResponseEntity<Reserva> criar(@RequestBody ReservaCriarClienteFormDto formDto) {
        Reserva entity = service.criarCliente(formDto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/juncao")
    public ResponseEntity<Reserva> createJuncao(@RequestBody int clienteId) {
        Reserva entity = service.createJuncao(clienteId);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @DeleteMapping("/{id}/{idRepresentante}")
    public ResponseEntity<Void> remover(@PathVariable int id, @PathVariable int idRepresentante) {
        service.remover(id, idRepresentante);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ReservaFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
