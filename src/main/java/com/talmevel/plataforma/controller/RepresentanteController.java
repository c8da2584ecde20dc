/*
 * Exposes read-only GET endpoints under /representantes that search Representante data through a
 * RepresentanteFilter or load a lite view by orcamento, proposta or own id, each delegating to
 * RepresentanteService and answering with 200. Filter fields come from query parameters, and the
 * paged searches also take a Pageable built from page, size and sort. Those paged searches return
 * PagedModel pages of entities or of list, meta and gerente DTOs, while two endpoints answer
 * yes-or-no questions with a bare Boolean body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.RepresentanteListDTO;
import com.talmevel.plataforma.dto.list.RepresentanteMetaListDTO;
import com.talmevel.plataforma.dto.lite.RepresentanteLiteDto;
import com.talmevel.plataforma.dto.model.GerenteRegionalDto;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.service.RepresentanteService;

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
@RequestMapping("/representantes")
public class RepresentanteController {

    /**
     * Set once in the constructor; every handler only forwards to it.
     */
    private final RepresentanteService service;

    @Autowired
    public RepresentanteController(RepresentanteService service) {
        this.service = service;
    }

    /**
     * Returns Representante entities directly, so the entity's fields define the JSON of each page
     * item.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Representante>> pesquisar(RepresentanteFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping(value = "/by-orcamento/{orcamentoId}/lite")
    public ResponseEntity<RepresentanteLiteDto> carregarLiteByOrcamento(@PathVariable int orcamentoId) {
        return ResponseEntity.ok(service.carregarLiteByOrcamento(orcamentoId));
    }

    @GetMapping(value = "/by-proposta/{propostaId}/lite")
    public ResponseEntity<RepresentanteLiteDto> carregarLiteByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.carregarLiteByProposta(propostaId));
    }

    /**
     * The id comes after /lite here, the reverse of the by-orcamento and by-proposta lite paths; a
     * non-numeric id fails conversion before the method runs.
     */
    @GetMapping(value = "/lite/{id}")
    public ResponseEntity<RepresentanteLiteDto> filtrarUnicoLiteDto(@PathVariable int id) {
        return ResponseEntity.ok(service.filtrarUnicoLiteDto(id));
    }

    @GetMapping("/pesquisar-meta")
    public ResponseEntity<PagedModel<RepresentanteMetaListDTO>> pesquisarMeta(RepresentanteFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarMeta(filtro, pageable));
    }

    @GetMapping("/filtrar-gerente")
    public ResponseEntity<PagedModel<RepresentanteListDTO>> filtrarGerente(RepresentanteFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarGerente(filtro, pageable));
    }

    @GetMapping("/filtrar-gerente-regional")
    public ResponseEntity<PagedModel<GerenteRegionalDto>> filtrarGerenteRegional(RepresentanteFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarGerenteRegional(filtro, pageable));
    }

    /**
     * Unlike the paged searches, no Pageable is taken, so the whole list returned by listarSimples
     * for the filter is sent in one response.
     */
    @GetMapping("/listar")
    public ResponseEntity<List<Representante>> listar(RepresentanteFilter filtro) {
        return ResponseEntity.ok(service.listarSimples(filtro));
    }

    /**
     * The service's Boolean is the entire body, with no wrapping object around it.
     */
    @GetMapping("/is-venda-fora-multiplo/{id}")
    public ResponseEntity<Boolean> isVendaForaMultiplo(@PathVariable int id) {
        return ResponseEntity.ok(service.isVendaForaMultiplo(id));
    }

    /**
     * Answers from filter query parameters rather than from a path id.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(RepresentanteFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }

}
