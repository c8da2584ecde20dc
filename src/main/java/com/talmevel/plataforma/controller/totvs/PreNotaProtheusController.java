/*
 * Lets a caller pull and push records at /totvs/pre-notas through PreNotaProtheusService. A GET at
 * /proximo-integracao returns whatever proximo() yields, and a PUT sends a JSON body to merge()
 * and returns its result. On any exception each handler records a 500 with the request through
 * HttpLoggingComponent and then rethrows, so logging never swallows the failure.
 */
package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.service.totvs.PreNotaProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/pre-notas", produces = "application/json")
public class PreNotaProtheusController {

    private final PreNotaProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public PreNotaProtheusController(PreNotaProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @GetMapping("/proximo-integracao")
    public ResponseEntity<PreNotaProtheusDTO> nextIntegration(HttpServletRequest servletRequest) {
        try {
            PreNotaProtheusDTO dto = service.proximo();
            // A null from the service becomes 204 No Content with no body, not a 200 with an empty
            // payload, so callers must check the status before reading the body.
            return dto == null ?
                ResponseEntity.noContent().build() :
                ResponseEntity.ok(dto);
        } catch (Exception e) {
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, null, null, e);
            // The same exception is rethrown after logging. The 500 given to the logger is only
            // what gets recorded; the status the client receives is decided by Spring's exception
            // handling afterwards.
            throw e;
        }
    }

    @PutMapping
    public ResponseEntity<PreNotaProtheusDTO> merge(@RequestBody PreNotaProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            PreNotaProtheusDTO response = this.service.merge(dto);
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            // The incoming DTO goes to the logger in the body position, so a failed merge is
            // recorded with the payload that caused it.
            this.httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }
}
