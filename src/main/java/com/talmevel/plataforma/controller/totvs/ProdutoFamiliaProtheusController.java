/*
 * Maps /totvs/familias to create, update and delete calls on ProdutoFamiliaProtheusService. It
 * takes ProdutoFamiliaProtheusDTO bodies and returns the ProdutoFamilia entity the service
 * produces. Creation answers 201, update 200 and deletion 204. The create and update handlers log
 * failures with the request body through HttpLoggingComponent and rethrow the same exception; the
 * delete handler treats errors differently.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ProdutoFamiliaProtheusDTO;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.service.totvs.ProdutoFamiliaProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/familias", produces = "application/json")
public class ProdutoFamiliaProtheusController {

    private final ProdutoFamiliaProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public ProdutoFamiliaProtheusController(ProdutoFamiliaProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<ProdutoFamilia> salvar(@RequestBody ProdutoFamiliaProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // Returns 201 Created with the saved entity as the body, so the JSON the client
            // receives is the entity's serialized form rather than the DTO it sent.
            ProdutoFamilia familia = this.service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(familia);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @PutMapping("/{id}")
    public ResponseEntity<ProdutoFamilia> atualizar(@PathVariable int id, @RequestBody ProdutoFamiliaProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // The path id selects the record and the DTO carries the new values, and both are
            // handed to the service together. Only the DTO is logged on failure, not the id.
            return ResponseEntity.ok(this.service.atualizar(id, dto));
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id) {
        try {
            this.service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // This handler takes no HttpServletRequest and calls no logger. Any exception is
            // wrapped in a new RuntimeException whose cause is the original, and that wrapper is
            // what Spring's exception handling then receives.
            throw new RuntimeException(e);
        }
    }
}
