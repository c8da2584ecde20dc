/*
 * Serves read-only tax-group endpoints under /grupos-tributarios, each delegating to
 * ClienteGrupoTributarioService. Both a paged search and an existence check use a
 * ClienteGrupoTributarioFilter bound from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.service.ClienteGrupoTributarioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/grupos-tributarios")
public class ClienteGrupoTributarioController {

    private final ClienteGrupoTributarioService service;

    @Autowired
    public ClienteGrupoTributarioController(final ClienteGrupoTributarioService service) {
        this.service = service;
    }

    /**
     * Filter fields bind from query parameters by name, and parameters that match no field are
     * ignored rather than rejected. Pageable is resolved from page, size and sort.
     */
    @GetMapping
    public ResponseEntity<PagedModel<ClienteGrupoTributario>> pesquisar(final ClienteGrupoTributarioFilter filtro,
            final Pageable pageable) {

        return ResponseEntity.ok(this.service.filtrar(filtro, pageable));
    }

    /**
     * Uses the same filter binding as the search but answers only a bare JSON boolean.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ClienteGrupoTributarioFilter filtro) {
        return ResponseEntity.ok(this.service.isRegistered(filtro));
    }
}
