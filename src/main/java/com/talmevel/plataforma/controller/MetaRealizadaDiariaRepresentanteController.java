/*
 * Reads daily achieved-goal records of representantes under
 * /metas-realizadas-diarias-representantes through MetaRealizadaDiariaRepresentanteService. One
 * endpoint returns a filtered, paged list of the entities. The other returns a list of BigDecimal
 * values for a single meta id. Both handler methods are named pesquisarAsync and differ only in
 * their parameters. Spring routes between them by path, not by method name.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;
import com.talmevel.plataforma.filter.MetaRealizadaDiariaRepresentanteFilter;
import com.talmevel.plataforma.service.MetaRealizadaDiariaRepresentanteService;

import java.math.BigDecimal;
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
@RequestMapping("/metas-realizadas-diarias-representantes")
public class MetaRealizadaDiariaRepresentanteController {
    private final MetaRealizadaDiariaRepresentanteService service;

    @Autowired
    public MetaRealizadaDiariaRepresentanteController(MetaRealizadaDiariaRepresentanteService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<MetaRealizadaDiariaRepresentante>> pesquisarAsync(MetaRealizadaDiariaRepresentanteFilter filtro,
                                                                                       Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/listar-realizados/{metaId}")
    public ResponseEntity<List<BigDecimal>> pesquisarAsync(@PathVariable int metaId) {
        return ResponseEntity.ok(service.listarRealizadosMes(metaId));
    }
}
