/*
 * Provides read-only lookups of transportadora records under /transportadoras, and each handler
 * delegates to TransportadoraService and returns 200 with its result. It offers two paged searches
 * over one TransportadoraFilter, one returning full entities and one returning list DTOs. It also
 * offers an unfiltered item list and single lookups keyed by pre-nota, orcamento or proposta.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.TransportadoraListDto;
import com.talmevel.plataforma.dto.lite.TransportadoraLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.service.TransportadoraService;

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
@RequestMapping("/transportadoras")
public class TransportadoraController {

    private final TransportadoraService service;

    @Autowired
    public TransportadoraController(TransportadoraService service) {
        this.service = service;
    }

    /**
     * The filter binds from query parameters and Pageable from page, size and sort, e.g.
     * ?page=1&size=10 asks for the second page of ten.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Transportadora>> pesquisar(TransportadoraFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * Takes no filter or paging, so whatever the service returns is sent whole.
     */
    @GetMapping("/listar-itens")
    public ResponseEntity<List<ItemDto>> listar() {
        return ResponseEntity.ok(service.listarItens());
    }

    @GetMapping("/listar")
    public ResponseEntity<PagedModel<TransportadoraListDto>> filtrarList(TransportadoraFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarList(filtro, pageable));
    }

    /**
     * The path ids here identify the related pre-nota, orcamento or proposta, not the
     * transportadora itself; a non-numeric segment fails int conversion before the service runs.
     */
    @GetMapping("/by-pre-nota/{id}")
    public ResponseEntity<Transportadora> carregarByPreNota(@PathVariable int id) {
        return ResponseEntity.ok(service.carregarByPreNota(id));
    }

    @GetMapping("/by-orcamento/{orcamentoId}/lite")
    public ResponseEntity<TransportadoraLiteDto> carregarByOrcamentoLite(@PathVariable int orcamentoId) {
        return ResponseEntity.ok(service.carregarByOrcamentoLite(orcamentoId));
    }

    @GetMapping("/by-proposta/{propostaId}/lite")
    public ResponseEntity<TransportadoraLiteDto> carregarLiteByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.carregarLiteByProposta(propostaId));
    }

    /**
     * Returns the Boolean as the body, with status 200 either way.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(TransportadoraFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }

}
