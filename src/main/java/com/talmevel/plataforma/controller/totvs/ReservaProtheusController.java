/*
 * Exposes /totvs/reservas with a POST that saves or updates a record through
 * ReservaProtheusService and a DELETE that removes one by numeric id. It follows the same shape as
 * the pre-reservas controller. Save gives 200 with the returned DTO and delete gives 204. Any
 * exception produces a 500 log entry through HttpLoggingComponent, followed by a rethrow of the
 * same exception.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ReservaProtheusDTO;
import com.talmevel.plataforma.service.totvs.ReservaProtheusService;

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
@RequestMapping(value = "/totvs/reservas", produces = "application/json")
public class ReservaProtheusController {

    private final ReservaProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public ReservaProtheusController(ReservaProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<ReservaProtheusDTO> salvar(@RequestBody ReservaProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            ReservaProtheusDTO response = service.salvarOuAtualizar(dto);
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            // Logging happens before the rethrow, so the request and body are recorded even if a
            // later handler turns the exception into a different status.
            throw e;
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {
        try {
            // The handler uses nothing returned by remover. Completing without an exception is
            // taken as success and answered with 204.
            this.service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
