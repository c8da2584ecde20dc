/*
 * Serves customer-segment lookups under /cliente-segmentos via ClienteSegmentoService. The same
 * ClienteSegmentoFilter yields several result shapes: a paged entity search, a plain entity list,
 * a paged ClienteSegmentoListDto listing, two ItemDto lists, and an existence check. All are GETs
 * whose filter fields bind from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.ClienteSegmentoListDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.service.ClienteSegmentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cliente-segmentos")
public class ClienteSegmentoController {

    private final ClienteSegmentoService service;

    @Autowired
    public ClienteSegmentoController(final ClienteSegmentoService service) {
        this.service = service;
    }

    /**
     * Pageable is resolved from page, size and sort, and the service returns the PagedModel used
     * as the body.
     */
    @GetMapping
    public ResponseEntity<PagedModel<ClienteSegmento>> pesquisar(final ClienteSegmentoFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.filtrar(filtro, pageable));
    }

    /**
     * Returns the filtrarSimples result as a plain JSON array with no page metadata.
     */
    @GetMapping("/listar")
    public ResponseEntity<List<ClienteSegmento>> listar(final ClienteSegmentoFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.filtrarSimples(filtro));
    }

    /**
     * Pages like pesquisar, but rows come back as ClienteSegmentoListDto instead of entities.
     */
    @GetMapping("/filtrar-listar")
    public ResponseEntity<PagedModel<ClienteSegmentoListDto>> filtrarLista(final ClienteSegmentoFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.filtrarLista(filtro, pageable));
    }

    /**
     * listarItens and findAllItensCanal both return ItemDto lists for the same filter and differ
     * only in which service query builds them.
     */
    @GetMapping("/listar-itens")
    public ResponseEntity<List<ItemDto>> listarItens(final ClienteSegmentoFilter filtro) {
        return ResponseEntity.ok(this.service.listarItens(filtro));
    }

    @GetMapping("/listar-itens-canal")
    public ResponseEntity<List<ItemDto>> findAllItensCanal(final ClienteSegmentoFilter filter){
        return ResponseEntity.ok(this.service.findAllItensCanal(filter));
    }

    /**
     * Answers a bare JSON boolean decided by the filter fields sent as query parameters.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ClienteSegmentoFilter filtro) {
        return ResponseEntity.ok(this.service.isRegistered(filtro));
    }
}
