/*
 * Read-only REST endpoints for occurrences under /ocorrencias: a paged search and a Boolean
 * existence check. Both bind OcorrenciaFilter from query parameters and pass it to
 * OcorrenciaService, wrapping the result in a 200 response.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.service.OcorrenciaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ocorrencias")
public class OcorrenciaController {

    private final OcorrenciaService service;

    @Autowired
    public OcorrenciaController(OcorrenciaService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<Ocorrencia>> pesquisarAsync(OcorrenciaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * No paging applies here; the service alone decides what the filter must match for the answer
     * to be true.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegisteredAsync(OcorrenciaFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
