/*
 * Receives client-segment records: POST saves one through the injected service and returns the
 * resulting entity with 201, and DELETE removes one by path id with 204. Both handlers log
 * failures through the HTTP logging component with status 500 before rethrowing the same
 * exception.
 */
package com.talmevel.plataforma.controller.totvs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteSegmentoProtheusDTO;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.service.totvs.ClienteSegmentoProtheusService;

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
@RequestMapping(value = "/totvs/cliente-segmentos", produces = APPLICATION_JSON_VALUE)
public class ClienteSegmentoProtheusController {

	private final ClienteSegmentoProtheusService service;
	private final HttpLoggingComponent httpLoggingComponent;

	@Autowired
	public ClienteSegmentoProtheusController (ClienteSegmentoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
		this.service = service;
		this.httpLoggingComponent = httpLoggingComponent;
	}

	@PostMapping
	public ResponseEntity<ClienteSegmento> salvar(@RequestBody ClienteSegmentoProtheusDTO dto, HttpServletRequest servletRequest) {

		try {
			// The body is the entity the service returns, not the received DTO.
			ClienteSegmento segmento = service.salvarOuAtualizar(dto);

			return ResponseEntity.status(HttpStatus.CREATED).body(segmento);
		} catch (Exception e) {
			// Logging comes before the rethrow, so the payload that failed is recorded even though
			// the caller sees only the error response.
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
			throw e;
		}
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {

		try {
			service.remover(id);

			// noContent() builds a 204 with an empty body, which is why the return type is
			// ResponseEntity<Void>.
			return ResponseEntity.noContent().build();
		} catch (Exception e) {
			// The path id is passed as the payload because a delete has no body.
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
			throw e;
		}
	}
}
