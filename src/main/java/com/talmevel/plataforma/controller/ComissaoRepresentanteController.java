/*
 * Offers commission data under /comissoes-representantes through ComissaoRepresentanteService. A
 * filtered, paged search returns entities, and a second endpoint returns a list of BigDecimal
 * values the service computes for one representative. Only that second endpoint carries a
 * method-level security check.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.filter.ComissaoRepresentanteFilter;
import com.talmevel.plataforma.service.ComissaoRepresentanteService;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/comissoes-representantes")
public class ComissaoRepresentanteController {

    private final ComissaoRepresentanteService service;

    @Autowired
    public ComissaoRepresentanteController(ComissaoRepresentanteService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<ComissaoRepresentante>> pesquisar(ComissaoRepresentanteFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/listar-mes/{representanteId}")
    @PreAuthorize("hasRole('read')")
    public ResponseEntity<List<BigDecimal>> listarMes(@PathVariable int representanteId) {
        return ResponseEntity.ok(service.listarComissoesMes(representanteId));
    }
}
