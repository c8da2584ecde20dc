/*
 * Receives client-channel records: POST passes the body to the injected service and answers 201,
 * and DELETE removes the record with the path id and answers 204. Both handlers log any failure
 * through the HTTP logging component with status 500, the request and the payload or id, then
 * rethrow the same exception.
 */
package com.talmevel.plataforma.controller.totvs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteCanalProtheusDTO;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.service.totvs.ClienteCanalProtheusService;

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
@RequestMapping(value = "/totvs/cliente-canais", produces = APPLICATION_JSON_VALUE)
public class ClienteCanalProtheusController {

	private final ClienteCanalProtheusService service;
	private final HttpLoggingComponent httpLoggingComponent;

	@Autowired
	public ClienteCanalProtheusController(ClienteCanalProtheusService service, HttpLoggingComponent httpLoggingComponent) {
		this.service = service;
		this.httpLoggingComponent = httpLoggingComponent;
	}

	@PostMapping
	public ResponseEntity<ClienteCanal> salvar(@RequestBody ClienteCanalProtheusDTO dto, HttpServletRequest servletRequest) {
		try {
			// The status is 201 for every successful call, whatever the service did with the
			// record.
			ClienteCanal canal = service.salvarOuAtualizar(dto);

			return ResponseEntity.status(HttpStatus.CREATED).body(canal);
		} catch (Exception e) {
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
			// Rethrowing e from a catch of Exception compiles because the try block throws no
			// checked exceptions, so only unchecked ones reach here and the method needs no throws
			// clause.
			throw e;
		}
	}

	@DeleteMapping("/{id_ZSN010}")
	public ResponseEntity<Void> remover(@PathVariable int id_ZSN010, HttpServletRequest servletRequest) {
		try {
			service.remover(id_ZSN010);

			return ResponseEntity.noContent().build();
		} catch (Exception e) {
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id_ZSN010, null, e);
			throw e;
		}
	}
}
