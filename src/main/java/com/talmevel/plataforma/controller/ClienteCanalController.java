/*
 * Exposes read-only queries over ClienteCanal records through ClienteCanalService: a paged search,
 * a plain list, a list of ItemDto items and a registration check. Every endpoint binds the same
 * ClienteCanalFilter from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.filter.ClienteCanalFilter;
import com.talmevel.plataforma.service.ClienteCanalService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cliente-canais")
public class ClienteCanalController {

    private final ClienteCanalService service;

    @Autowired
    public ClienteCanalController(ClienteCanalService service) {
        this.service = service;
    }

    /**
     * Returns entities inside a PagedModel, using the page, size and sort query parameters.
     */
    @GetMapping
    public ResponseEntity<PagedModel<ClienteCanal>> pesquisar(ClienteCanalFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * Returns every match from filtrarSimples as one unpaged list; only the filter is passed to
     * the service.
     */
    @GetMapping("/listar")
    public ResponseEntity<List<ClienteCanal>> listar(ClienteCanalFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarSimples(filtro));
    }

    /**
     * Returns ItemDto entries rather than entities, built by the service from the same filter.
     */
    @GetMapping("/listar-itens")
    public ResponseEntity<List<ItemDto>> findAllItens(final ClienteCanalFilter filtro) {
        return ResponseEntity.ok(service.findAllItens(filtro));
    }

    /**
     * Returns the service's answer as a JSON boolean for the filter values given.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ClienteCanalFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
