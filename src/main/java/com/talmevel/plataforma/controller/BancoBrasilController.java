/*
 * Exposes a single read-only endpoint that returns a filtered, paged list of BancoBrasilListDTO
 * rows, delegating the query to BancoBrasilService.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.BancoBrasilListDTO;
import com.talmevel.plataforma.filter.BancoBrasilFilter;
import com.talmevel.plataforma.service.BancoBrasilService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bancos-brasil")
public class BancoBrasilController {

    private final BancoBrasilService service;

    @Autowired
    public BancoBrasilController(BancoBrasilService service) {
        this.service = service;
    }

    /**
     * Spring binds the filter fields and the page, size and sort parameters from the query string;
     * PagedModel wraps the page as content plus page metadata for JSON.
     */
    @GetMapping("/filtrar-lista")
    public ResponseEntity<PagedModel<BancoBrasilListDTO>> filtrarLista(BancoBrasilFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarLista(filtro, pageable));
    }
}
