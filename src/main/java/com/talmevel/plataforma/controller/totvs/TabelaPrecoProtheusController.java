/*
 * Maps /totvs/tabelas-preco to create, update and delete calls on TabelaPrecoProtheusService. It
 * takes TabelaPrecoProtheusDTO bodies and returns the TabelaPrecoTotvsEdi entity produced by the
 * service. Create answers 201, update 200 and delete 204. Each handler logs any exception as a 500
 * through HttpLoggingComponent, passing the request and either the DTO or the id, then rethrows
 * the same exception.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoProtheusDTO;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.service.totvs.TabelaPrecoProtheusService;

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
@RequestMapping(value = "/totvs/tabelas-preco", produces = "application/json")
public class TabelaPrecoProtheusController {

    private final TabelaPrecoProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public TabelaPrecoProtheusController(TabelaPrecoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * The class-level produces value applies here, so a request whose Accept header excludes
     * application/json is refused before this method runs.
     */
    @PostMapping
    public ResponseEntity<TabelaPrecoTotvsEdi> salvar(@RequestBody TabelaPrecoProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            TabelaPrecoTotvsEdi tabelaPreco = this.service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(tabelaPreco);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @PutMapping("/{id}")
    public ResponseEntity<TabelaPrecoTotvsEdi> atualizar(@PathVariable int id, @RequestBody TabelaPrecoProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // Unlike the create handler, no explicit status is set; ResponseEntity.ok gives 200
            // with the updated entity.
            return ResponseEntity.ok(this.service.atualizar(id, dto));
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {
        try {
            // Deletion gives 204 only when remover returns normally. If it throws, the id is
            // logged and the exception propagates.
            this.service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
