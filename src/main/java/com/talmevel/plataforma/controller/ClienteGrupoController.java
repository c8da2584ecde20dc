/*
 * Serves read-only customer-group endpoints under /cliente-grupos, each delegating to
 * ClienteGrupoService. One gives a paged search and the other an existence check, and both use a
 * ClienteGrupoFilter bound from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.service.ClienteGrupoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cliente-grupos")
public class ClienteGrupoController {

    private final ClienteGrupoService service;

    @Autowired
    public ClienteGrupoController(final ClienteGrupoService service) {
        this.service = service;
    }

    /**
     * Pageable is resolved from the page, size and sort parameters, and the service returns the
     * PagedModel ready to be the body.
     */
    @GetMapping
    public ResponseEntity<PagedModel<ClienteGrupo>> pesquisar(final ClienteGrupoFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.filtrar(filtro, pageable));
    }

    /**
     * Answers a bare JSON boolean. The literal path is the only sub-route in this controller.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ClienteGrupoFilter filtro) {
        return ResponseEntity.ok(this.service.isRegistered(filtro));
    }
}
