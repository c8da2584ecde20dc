/*
 * Lets clients poll two reservation queues under /queues, the next-divisao and next-juncao routes,
 * each request asking QueueService for the next entry as a string.
 */
package com.talmevel.plataforma.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.talmevel.plataforma.service.QueueService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping(value = "/queues", produces = APPLICATION_JSON_VALUE)
public class QueueController {

	private final QueueService queueService;
	
	@Autowired
	public QueueController(QueueService queueService) {
		this.queueService = queueService;
	}
	
	/**
	 * A null from the service means there is no entry, so the response is 204 with no body;
	 * otherwise the string is returned with 200. The junction route below follows the same rule.
	 */
	@GetMapping("/reservas/next-divisao")
	public ResponseEntity<String> getNextReservaDivisao() {
		final String proximaReserva = queueService.getNextReservaDivisao();
		return proximaReserva == null ?
				ResponseEntity.noContent().build() : ResponseEntity.ok(proximaReserva);
	}	
	
	@GetMapping("/reservas/next-juncao")
	public ResponseEntity<String> getNextReservaJuncao() {
		final String proximaReserva = queueService.getNextReservaJuncao();
		return proximaReserva == null ? 
				ResponseEntity.noContent().build() : ResponseEntity.ok(proximaReserva);
	}	
}
