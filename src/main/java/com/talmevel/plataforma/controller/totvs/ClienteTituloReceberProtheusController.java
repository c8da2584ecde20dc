/*
 * Receives receivable-title records: POST saves one through the injected service and answers 201
 * with the entity it returns, and DELETE removes one by path id and answers 204. Each handler logs
 * any exception with status 500, the servlet request and the body or id, then rethrows it so the
 * failure still reaches the caller.
 */
package com.talmevel.plataforma.controller.totvs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteTituloReceberProtheusDTO;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.service.totvs.ClienteTituloReceberProtheusService;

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
@RequestMapping(value = "/totvs/titulos-receber", produces = APPLICATION_JSON_VALUE)
public class ClienteTituloReceberProtheusController {

	private final ClienteTituloReceberProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

	@Autowired
	public ClienteTituloReceberProtheusController(ClienteTituloReceberProtheusService service, HttpLoggingComponent httpLoggingComponent) {
		this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
	}

	@PostMapping
	public ResponseEntity<ClienteTituloReceber> salvar(@RequestBody ClienteTituloReceberProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // The service result becomes the body as returned, so a null would give 201 with an
            // empty body.
            ClienteTituloReceber canal = service.salvar(dto);

            return ResponseEntity.status(HttpStatus.CREATED).body(canal);
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> removerAsync(@PathVariable int id, HttpServletRequest servletRequest) {
        try {
            // The 204 is built only after deletar returns, so a failure inside it is caught below
            // and never reported as success.
            service.deletar(id);

            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // The rethrow keeps the original exception type, so the caller gets whatever status
            // Spring maps it to, while the log always records 500.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
	}

}
