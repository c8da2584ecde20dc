/*
 * Exposes lookup, save and delete for client records by delegating to the injected service. Each
 * handler catches any exception, logs it through the HTTP logging component with status 500, the
 * servlet request and the id or body, and rethrows it unchanged so Spring's normal error handling
 * still runs.
 */
package com.talmevel.plataforma.controller.totvs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteProtheusDTO;
import com.talmevel.plataforma.service.totvs.ClienteProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/clientes", produces = APPLICATION_JSON_VALUE)
public class ClienteProtheusController {

	private final ClienteProtheusService service;
	private final HttpLoggingComponent httpLoggingComponent;

	@Autowired
	public ClienteProtheusController (ClienteProtheusService service, HttpLoggingComponent httpLoggingComponent) {
		this.service = service;
		this.httpLoggingComponent = httpLoggingComponent;
	}

	@GetMapping("/{id}")
	public ResponseEntity<ClienteProtheusDTO> buscarUnico(@PathVariable int id, HttpServletRequest servletRequest) {
		try {
			// A null DTO from the service would give 200 with an empty body.
			return ResponseEntity.ok(service.buscarUnico(id));
		} catch (Exception e) {
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
			throw e;
		}
	}

	@PostMapping
	public ResponseEntity<ClienteProtheusDTO> salvar(@RequestBody ClienteProtheusDTO request, HttpServletRequest servletRequest) {
		try {
			// Unlike the other create endpoints in this package, saving answers 200 rather than
			// 201, and the body is the DTO the service returns, not the one received.
			return ResponseEntity.ok(service.salvar(request));
		} catch (Exception e) {
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, request, null, e);
			throw e;
		}
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {
		try {
			service.remover(id);

			// Deletion answers 204 with no body once the service call returns.
			return ResponseEntity.noContent().build();
		} catch (Exception e) {
			// The catch logs the int id as the payload, because this request carries no other
			// input besides the URL.
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
			throw e;
		}
	}
}
