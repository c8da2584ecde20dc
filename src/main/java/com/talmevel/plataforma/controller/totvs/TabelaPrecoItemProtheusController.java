/*
 * Maps /totvs/tabela-preco-itens to create, update and delete calls on
 * TabelaPrecoItemProtheusService. It accepts TabelaPrecoItemProtheusDto and returns the
 * TabelaPrecoItemTotvsEdi entity from the service. Create answers 201, update 200 and delete 204.
 * Each handler logs any exception as a 500 with the request and its body or id, then rethrows;
 * only the update handler carries a role check.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoItemProtheusDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.service.totvs.TabelaPrecoItemProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/tabela-preco-itens", produces = "application/json")
public class TabelaPrecoItemProtheusController {

    private final TabelaPrecoItemProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public TabelaPrecoItemProtheusController(TabelaPrecoItemProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<TabelaPrecoItemTotvsEdi> salvar(@RequestBody TabelaPrecoItemProtheusDto dto, HttpServletRequest servletRequest) {
        try {
            // The service result is returned as the 201 body, so the response shape follows the
            // entity's fields.
            TabelaPrecoItemTotvsEdi item = this.service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(item);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * With Spring method security enabled, the PreAuthorize expression is checked before the body
     * runs, so a caller lacking the role is rejected without reaching the service or the catch
     * block. By default hasRole adds the ROLE_ prefix, so the caller needs the authority
     * ROLE_totvs.
     */
    @PutMapping("/{id}")
    @PreAuthorize("hasRole('totvs')")
    public ResponseEntity<TabelaPrecoItemTotvsEdi> atualizar(@PathVariable int id, @RequestBody TabelaPrecoItemProtheusDto dto, HttpServletRequest servletRequest) {
        try {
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
            // A DELETE carries no request body, so the path id takes the body position in the log
            // call.
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
