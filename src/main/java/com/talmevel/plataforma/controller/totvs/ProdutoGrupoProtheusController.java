/*
 * Maps /totvs/grupos to create, update and delete calls on ProdutoGrupoProtheusService. It accepts
 * ProdutoGrupoProtheusDTO bodies and answers with the ProdutoGrupo entity returned by the service.
 * Every handler wraps its service call in the same try/catch: on any exception it logs a 500
 * together with the request and the body or id, then rethrows the original exception unchanged.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ProdutoGrupoProtheusDTO;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.service.totvs.ProdutoGrupoProtheusService;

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
@RequestMapping(value = "/totvs/grupos", produces = "application/json")
public class ProdutoGrupoProtheusController {

    private final ProdutoGrupoProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public ProdutoGrupoProtheusController(ProdutoGrupoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    //TODO Precisa entender o motivo de voltarmos a Entity.
    @PostMapping
    public ResponseEntity<ProdutoGrupo> salvar(@RequestBody ProdutoGrupoProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // 201 Created is returned with the entity itself, so any change to ProdutoGrupo's
            // fields changes this endpoint's JSON response.
            ProdutoGrupo grupo = this.service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(grupo);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            // Rethrowing the caught Exception compiles without a throws clause. Java's precise
            // rethrow lets it carry only the unchecked types the try block can raise.
            throw e;
        }
    }

    //TODO Porque essa resposta é no formato da Entidade?
    @PutMapping("/{id}")
    public ResponseEntity<ProdutoGrupo> atualizar(@PathVariable int id, @RequestBody ProdutoGrupoProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // Answers 200 with the updated entity. The path id is passed to the service separately
            // from the body.
            return ResponseEntity.ok(this.service.atualizar(id, dto));
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {
        try {
            this.service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // Deletion has no request body, so the path id is what gets logged in the body
            // position.
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
