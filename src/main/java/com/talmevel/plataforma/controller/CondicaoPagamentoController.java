/*
 * Exposes payment conditions under /condicoes-pagamentos, all through CondicaoPagamentoService.
 * Searches come in three shapes: a paged entity search, a plain list of ItemDto for selection
 * lists, and a paged list DTO. The lite endpoints resolve one condition from a related budget,
 * client or proposal id, and two endpoints return a discount as BigDecimal, either for a proposal
 * id or for a filter. Every filter argument is bound from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.CondicaoPagamentoListDto;
import com.talmevel.plataforma.dto.lite.CondicaoPagamentoLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.service.CondicaoPagamentoService;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/condicoes-pagamentos")
public class CondicaoPagamentoController {

    private final CondicaoPagamentoService service;

    @Autowired
    public CondicaoPagamentoController(CondicaoPagamentoService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<CondicaoPagamento>> pesquisar(CondicaoPagamentoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/listar-itens")
    public ResponseEntity<List<ItemDto>> listar(CondicaoPagamentoFilter filtro) {
        return ResponseEntity.ok(service.listarItens(filtro));
    }

    @GetMapping("/find-all-selected")
    public ResponseEntity<PagedModel<CondicaoPagamentoListDto>> listarCliente(CondicaoPagamentoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.findAllSelected(filtro, pageable));
    }

    @GetMapping("/listar-itens-cliente/{id}")
    public ResponseEntity<List<ItemDto>> listarItensCliente(@PathVariable int id) {
        return ResponseEntity.ok(service.listarItensCliente(id));
    }

    @GetMapping("/by-orcamento/{orcamentoId}/lite")
    public ResponseEntity<CondicaoPagamentoLiteDto> carregarLiteByOrcamento(@PathVariable int orcamentoId) {
        return ResponseEntity.ok(service.carregarLiteByOrcamento(orcamentoId));
    }

    @GetMapping("/by-cliente/{clienteId}/lite")
    public ResponseEntity<CondicaoPagamentoLiteDto> carregarLiteByCliente(@PathVariable int clienteId) {
        return ResponseEntity.ok(service.carregarLiteByCliente(clienteId));
    }

    @GetMapping("/by-proposta/{propostaId}/lite")
    public ResponseEntity<CondicaoPagamentoLiteDto> carregarLiteByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.carregarLiteByProposta(propostaId));
    }

    @GetMapping("/desconto/by-proposta/{propostaId}")
    public ResponseEntity<BigDecimal> buscarDescontoByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.buscarDescontoByProposta(propostaId));
    }

    @GetMapping("/desconto")
    public ResponseEntity<BigDecimal> buscarDescontoByProposta(CondicaoPagamentoFilter filter) {
        return ResponseEntity.ok(service.buscarDesconto(filter));
    }

    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(CondicaoPagamentoFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
