/*
 * Lists, creates and updates Parametro records under /parametros by passing bound request data to
 * ParametroService and returning its result. The PUT and POST handlers carry a role check, while
 * the paged search has none at method level.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.filter.ParametroFilter;
import com.talmevel.plataforma.service.ParametroService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/parametros")
public class ParametroController {

    private final ParametroService service;

    @Autowired
    public ParametroController(final ParametroService service) {
        this.service=service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<Parametro>> pesquisar(ParametroFilter filtro, Pageable pageable) {
        // Builds filtro from query parameters and pageable from page, size and sort, as in the
        // other controllers.
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @PutMapping("/{id}")
    @PreAuthorize("hasRole('write')")
    public ResponseEntity<Parametro> atualizar(@PathVariable final int id, @RequestBody final Parametro parametro) {
        return ResponseEntity.ok(service.atualizar(id, parametro));
    }

    @PostMapping
    @PreAuthorize("hasRole('write')")
    public ResponseEntity<Parametro> criar(@RequestBody Parametro parametro) {
        // Answers 201 with the entity returned by salvar and no Location header.
        Parametro parametroSalvo = service.salvar(parametro);
        return ResponseEntity.status(HttpStatus.CREATED).body(parametroSalvo);
    }
}
