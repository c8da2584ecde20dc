/*
 * Receives bank records: POST creates one through the injected service and answers 201 with the
 * saved entity, and PUT updates the record named by the path id and answers 200. Failures during
 * creation are logged, together with the request and payload, before they are rethrown.
 */
package com.talmevel.plataforma.controller.totvs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.BancoProtheusDTO;
import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.service.totvs.BancoProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/totvs/bancos", produces = APPLICATION_JSON_VALUE)
public class BancoProtheusController {

	private final BancoProtheusService service;
	private final HttpLoggingComponent httpLoggingComponent;

	@Autowired
	public BancoProtheusController(BancoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
		this.service = service;
		this.httpLoggingComponent = httpLoggingComponent;
	}

	@PostMapping
	public ResponseEntity<Banco> salvar(@RequestBody BancoProtheusDTO dto, HttpServletRequest servletRequest) {
		try {
			Banco canal = service.salvar(dto);

			return ResponseEntity.status(HttpStatus.CREATED).body(canal);
		} catch (Exception e) {
			// The log entry always records status 500, whatever the exception type. The exception
			// is then wrapped in a RuntimeException, so handlers see it as the cause rather than
			// directly.
			httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
			throw new RuntimeException(e);
		}
	}

	@PutMapping("/{id_SA6010}")
	public ResponseEntity<Banco> atualizar(@PathVariable int id_SA6010, @RequestBody BancoProtheusDTO dto) {
		// Update errors are not caught here, so this controller logs nothing for them and they
		// propagate unchanged.
		return ResponseEntity.ok(service.atualizar(id_SA6010, dto));
	}

}
