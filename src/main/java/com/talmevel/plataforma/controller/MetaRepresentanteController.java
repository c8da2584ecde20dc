/*
 * REST endpoints for representative goals under /metas-representantes, each handler passing its
 * input straight to MetaRepresentanteService. The controller holds no state beyond that injected
 * service. Query endpoints bind a MetaRepresentanteFilter and Spring Data's Pageable from request
 * parameters and return the service's PagedModel unchanged. One endpoint returns a list of
 * BigDecimal values for an id and a month. Create, update and delete take a DTO or an id and set
 * the response status around the service call.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.MetaRepresentanteListDto;
import com.talmevel.plataforma.dto.model.MetaRepresentanteModelDto;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.service.MetaRepresentanteService;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/metas-representantes")
public class MetaRepresentanteController {

    private final MetaRepresentanteService service;

    @Autowired
    public MetaRepresentanteController(MetaRepresentanteService service) {
        this.service = service;
    }

    /**
     * Returns pages of the entity itself, while /listar and /listar-gerente below return list DTOs
     * built by separate service methods from the same filter type.
     */
    @GetMapping
    public PagedModel<MetaRepresentante> pesquisar(MetaRepresentanteFilter filtro, Pageable pageable) {
        return service.filtrar(filtro, pageable);
    }

    @GetMapping("/listar")
    public PagedModel<MetaRepresentanteListDto> listar(MetaRepresentanteFilter filtro, Pageable pageable) {
        return service.listar(filtro, pageable);
    }

    @GetMapping("/listar-gerente")
    public PagedModel<MetaRepresentanteListDto> pesquisarGerente(MetaRepresentanteFilter filtro, Pageable pageable) {
        return service.filtrarGerente(filtro, pageable);
    }

    /**
     * Both path segments are converted to int, so a non-numeric id or month fails binding before
     * the service is called; what each returned value means and in what order is decided by the
     * service.
     */
    @GetMapping("/meta-vs-realizado-mes/{id}/{mes}")
    public List<BigDecimal> metaVsRealizadoMes(@PathVariable int id, @PathVariable int mes) {
        return service.metaVsRealizadoMes(id, mes);
    }

    /**
     * The JSON body becomes the model DTO, and the saved entity returned by the service is sent
     * back with 201 Created.
     */
    @PostMapping
    public ResponseEntity<MetaRepresentante> criar(@RequestBody MetaRepresentanteModelDto dto) {
        MetaRepresentante meta = service.save(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(meta);
    }

    /**
     * The path carries no id, so which record gets updated depends only on what the service reads
     * from the DTO in the body.
     */
    @PutMapping
    public ResponseEntity<MetaRepresentante> atualizar(@RequestBody MetaRepresentanteModelDto dto) {
        MetaRepresentante meta = service.atualizar(dto);
        return ResponseEntity.ok(meta);
    }

    @DeleteMapping("/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public ResponseEntity<Void> remover(@PathVariable int id) {
        service.deletar(id);
        return ResponseEntity.ok().build();
    }
}
