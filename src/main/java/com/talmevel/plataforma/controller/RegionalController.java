/*
 * Exposes read-only GET endpoints under /regionais that look up Regional data either by a related
 * id (conta, proposta, aprovador, orcamento) or by a RegionalFilter, each forwarding to
 * RegionalService and wrapping the result in a 200 response. Filter objects carry no annotation,
 * so Spring binds their fields from query parameters, and Pageable is built from page, size and
 * sort parameters. The paged searches return PagedModel pages, while single lookups return a lite
 * DTO, a projection or a plain item list.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.RegionalListDTO;
import com.talmevel.plataforma.dto.lite.RegionalLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.projection.RegionalLiteProjection;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.service.RegionalService;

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
@RequestMapping("/regionais")
public class RegionalController {

    /**
     * The only collaborator, set once through the constructor; every handler does nothing but
     * delegate to it.
     */
    private final RegionalService service;

    @Autowired
    public RegionalController(RegionalService service) {
        this.service = service;
    }
    
    /**
     * Returns Regional entities directly, so the entity's own fields shape each item of the JSON
     * page.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Regional>> pesquisar(RegionalFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * Shares the Java name carregarByConta with the /lite handler below; the two are overloads
     * told apart by their parameters, and requests reach them only through their mapping paths, so
     * renaming either leaves URLs unchanged.
     */
    @GetMapping("/by-conta/{id}")
    public ResponseEntity<RegionalLiteDto> carregarByConta(@PathVariable int id) {
        return ResponseEntity.ok(service.loadByConta(id));
    }

    /**
     * Needs two segments, so it does not clash with the literal /lite mapping; a non-numeric id
     * fails type conversion before the method runs.
     */
    @GetMapping("/{id}/lite")
    public ResponseEntity<RegionalLiteProjection> carregar(@PathVariable int id) {
        return ResponseEntity.ok(service.lite(id));
    }

    @GetMapping("/lite")
    public ResponseEntity<RegionalLiteDto> carregarByConta(RegionalFilter filter) {
        return ResponseEntity.ok(service.lite(filter));
    }

    @GetMapping("/by-proposta/{propostaId}/lite")
    public ResponseEntity<RegionalLiteDto> carregarLiteByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.carregarLiteByProposta(propostaId));
    }

    @GetMapping("/filtrar-list-cpf")
    public ResponseEntity<PagedModel<RegionalListDTO>> filtrarListCpf(RegionalFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarListCpf(filtro, pageable));
    }

    /**
     * No Pageable here, so everything the service returns for the filter goes out in one response.
     */
    @GetMapping("/listar-itens")
    public ResponseEntity<List<ItemDto>> listarItens(RegionalFilter filtro) {
        return ResponseEntity.ok(service.listarItens(filtro));
    }

    @GetMapping("/by-aprovador/{id}")
    public ResponseEntity<RegionalLiteDto> loadByAprovador(@PathVariable int id) {
        return ResponseEntity.ok(service.loadLiteByAprovador(id));
    }

    @GetMapping("/by-orcamento/{orcamentoId}/lite")
    public ResponseEntity<RegionalLiteDto> loadLiteByOrcamento(@PathVariable int orcamentoId) {
        return ResponseEntity.ok(service.loadLiteByOrcamento(orcamentoId));
    }

}
