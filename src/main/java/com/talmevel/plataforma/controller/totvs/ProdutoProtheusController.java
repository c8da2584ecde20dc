/*
 * Handles /totvs/produtos with a POST that saves or updates a record from ProdutoProtheusDTO and a
 * DELETE that removes one by id. Both delegate to ProdutoProtheusService. Unlike the create
 * endpoints of the familias and grupos controllers, success here is 200 with a DTO rather than 201
 * with an entity.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ProdutoProtheusDTO;
import com.talmevel.plataforma.service.totvs.ProdutoProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/produtos", produces = "application/json")
public class ProdutoProtheusController {

    private final ProdutoProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public ProdutoProtheusController(ProdutoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<ProdutoProtheusDTO> salvar(@RequestBody ProdutoProtheusDTO produtoProtheusDTO, HttpServletRequest servletRequest) {
        try {
            ProdutoProtheusDTO response = this.service.salvarOuAtualizar(produtoProtheusDTO);
            // Status 200 is returned whether the service inserted or updated, so callers cannot
            // tell the two apart from the status code.
            return ResponseEntity.status(HttpStatus.OK).body(response);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, produtoProtheusDTO, null, e);
            throw e;
        }
    }

    /**
     * The id must parse as an int before this method runs; otherwise Spring rejects the request
     * without calling the service.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(
        @PathVariable int id,
        HttpServletRequest servletRequest
    ) {
        try {
            // Removal returns 204 with no body. Any failure logs the id and propagates the
            // original exception.
            service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
