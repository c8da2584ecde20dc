/*
 * Routes state-registration, Suframa, Simples Nacional, individual-taxpayer and remaining-balance
 * queries to the injected service, returning each result in a 200 response. The three company
 * queries share one pattern: each maps a one-segment and a two-segment path, and the optional
 * second segment is appended to the first before the lookup.
 */
package com.talmevel.plataforma.controller.external;

import com.talmevel.plataforma.dto.external.SintegraDto;
import com.talmevel.plataforma.dto.external.SintegraFisicaDto;
import com.talmevel.plataforma.dto.external.SintegraSimplesNacionalDto;
import com.talmevel.plataforma.dto.external.SintegraSuframaDto;
import com.talmevel.plataforma.service.SintegraService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sintegra")
public class SintegraController {

	private final SintegraService service;

	@Autowired
	public SintegraController(SintegraService service) {
		this.service = service;
	}

	@GetMapping(value = {"/consultar-ie/{cnpj}/{cnpj2}", "/consultar-ie/{cnpj}"})
	public ResponseEntity<SintegraDto> consultaSintegraIncricaoEstadual(@PathVariable String cnpj, @PathVariable Optional<String> cnpj2) {

		// Appending without a separator rejoins an identifier that a slash split across segments,
		// so "11.222.333" and "0001-81" become "11.222.3330001-81"; when only one segment matched,
		// cnpj2 is empty and cnpj is used alone.
		if (cnpj2.isPresent()) {
			cnpj += cnpj2.get();
		}

		return ResponseEntity.ok(service.verificarInscricaoEstadual(cnpj));
	}

	@GetMapping(value = {"/consultar-suframa/{cnpj}/{cnpj2}", "/consultar-suframa/{cnpj}"})
	public ResponseEntity<SintegraSuframaDto> consultaSintegraSuframa(@PathVariable String cnpj, @PathVariable Optional<String> cnpj2) {

		if (cnpj2.isPresent()) {
			cnpj += cnpj2.get();
		}

		return ResponseEntity.ok(service.verificarSuframa(cnpj));
	}

	@GetMapping(value = {"/consultar-simples-nacional/{cnpj}/{cnpj2}", "/consultar-simples-nacional/{cnpj}"})
	public ResponseEntity<SintegraSimplesNacionalDto> consultaSintegraSimplesNacional(@PathVariable String cnpj, @PathVariable Optional<String> cnpj2) {

		if (cnpj2.isPresent()) {
			cnpj += cnpj2.get();
		}

		return ResponseEntity.ok(service.verificarSimplesNacional(cnpj));
	}

	@GetMapping(value = "/consultar-fisica/{cpf}/{dataNascimento}")
	public ResponseEntity<SintegraFisicaDto> consultaFisica(@PathVariable String cpf, @PathVariable String dataNascimento) {
		// dataNascimento must be a single path segment, so a date written with slashes does not
		// match this route; neither value is parsed here.
		return ResponseEntity.ok(service.verificarCPF(cpf, dataNascimento));
	}

	@GetMapping("/consultar-saldo")
	public ResponseEntity<Integer> consultaSintegraSaldo() {
		return ResponseEntity.ok(service.verificarConsultasDisponiveis());
	}
}
