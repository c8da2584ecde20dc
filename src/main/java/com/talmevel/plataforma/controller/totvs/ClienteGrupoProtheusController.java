/*
 * Receives client-group records and maps create, update and delete to the injected service,
 * answering 201, 200 and 204 respectively. Each handler wraps its service call in the same guard:
 * on any exception it logs status 500 with the servlet request and the body or id, then rethrows
 * the original exception unchanged.
 */
package com.talmevel.plataforma.controller.totvs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteGrupoProtheusDto;
import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.service.totvs.ClienteGrupoProtheusService;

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
@RequestMapping(value = "/totvs/cliente-grupos", produces = APPLICATION_JSON_VALUE)
public class ClienteGrupoProtheusController {

    private final ClienteGrupoProtheusService service;

    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public ClienteGrupoProtheusController(ClienteGrupoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    @PostMapping
    public ResponseEntity<ClienteGrupo> salvar(@RequestBody ClienteGrupoProtheusDto dto, HttpServletRequest servletRequest) {

        try {
            ClienteGrupo canal = service.salvar(dto);

            return ResponseEntity.status(HttpStatus.CREATED).body(canal);
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @PutMapping("/{id}")
    public ResponseEntity<ClienteGrupo> atualizar(@PathVariable int id, @RequestBody ClienteGrupoProtheusDto dto, HttpServletRequest servletRequest) {

        try {
            // The path id and the body are passed separately, so the URL id selects the record
            // while the DTO supplies the values; whatever id the DTO may hold is not compared with
            // it here.
            return ResponseEntity.ok(service.atualizar(id, dto));
        } catch (Exception e) {
            // The DTO, not the path id, is passed as the logged payload.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deletar(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            service.deletar(id);

            // 204 with an empty body signals success, and a failure reaches the caller only if the
            // service throws.
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // Here the bare int id is the logged payload, since a delete carries no body.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
