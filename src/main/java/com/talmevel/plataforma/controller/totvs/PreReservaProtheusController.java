/*
 * Receives records at /totvs/pre-reservas and passes them to PreReservaProtheusService. A POST
 * saves or updates one from its JSON body, and a DELETE removes one by numeric id. Both handlers
 * delegate to the service and map success to a status code. On any exception they log the request
 * with a 500 before rethrowing.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.PreReservaProtheusDTO;
import com.talmevel.plataforma.service.totvs.PreReservaProtheusService;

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
@RequestMapping(value = "/totvs/pre-reservas", produces = "application/json")
public class PreReservaProtheusController {

    private final PreReservaProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public PreReservaProtheusController(PreReservaProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<PreReservaProtheusDTO> salvar(@RequestBody PreReservaProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // Whether the record is inserted or updated is decided inside the service. This
            // handler answers 200 in both cases, with the DTO the service returns.
            PreReservaProtheusDTO preReserva = service.salvarOuAtualizar(dto);
            return ResponseEntity.ok(preReserva);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * The id is bound as a primitive int. A non-numeric path segment therefore fails conversion
     * before the method is entered and never reaches the logging in the catch block.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {
        try {
            this.service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
