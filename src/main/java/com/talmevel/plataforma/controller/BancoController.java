/*
 * Exposes read-only queries over Banco entities, a paged search and a registration check, each
 * delegating straight to BancoService.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.filter.BancoFilter;
import com.talmevel.plataforma.service.BancoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bancos")
public class BancoController {

    private final BancoService service;

    @Autowired
    public BancoController(BancoService service) {
        this.service = service;
    }

    /**
     * Filter fields and page, size and sort come from query parameters; the entities themselves
     * are returned inside a PagedModel.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Banco>> pesquisar(BancoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * Reuses the same filter type as the search, and returns the service's answer as a JSON
     * boolean.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(BancoFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
