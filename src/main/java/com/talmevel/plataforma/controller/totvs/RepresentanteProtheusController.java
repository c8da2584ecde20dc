/*
 * Accepts records at /totvs/representantes through a single POST. It passes the JSON body to
 * RepresentanteProtheusService.salvarOuAtualizar and returns the service's DTO with 200. On any
 * exception it logs a 500 with the request and body, then rethrows so the failure still reaches
 * Spring's error handling.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.RepresentanteProtheusDTO;
import com.talmevel.plataforma.service.totvs.RepresentanteProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/representantes", produces = "application/json")
public class RepresentanteProtheusController {

    private final RepresentanteProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public RepresentanteProtheusController(RepresentanteProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<RepresentanteProtheusDTO> salvar(@RequestBody RepresentanteProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // Insert and update both go through this one call; there is no separate update or
            // delete endpoint. The response is the DTO the service hands back, not the request
            // body.
            RepresentanteProtheusDTO response = service.salvarOuAtualizar(dto);
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }
}
