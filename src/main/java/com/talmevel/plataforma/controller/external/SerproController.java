/*
 * Forwards company, invoice and status queries to the injected service and wraps each result in a
 * 200 response. Company lookups accept the identifier as one or two path segments and join them
 * before the call, while the status endpoints return the service's booleans unchanged.
 */
package com.talmevel.plataforma.controller.external;

import com.talmevel.plataforma.dto.serpro.CnpjEmpresaSerproDto;
import com.talmevel.plataforma.exception.HttpRestErrorException;
import com.talmevel.plataforma.service.SerproService;

import java.io.IOException;
import java.util.Optional;

import javax.naming.ServiceUnavailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/serpro")
public class SerproController {

	private final SerproService service;

	@Autowired
	public SerproController(SerproService service) {
		this.service = service;
	}

	// O CNPJ pode chegar dividido em dois segmentos de caminho
	@GetMapping({"/empresa/{cnpj}", "/empresa/{cnpj}/{cnpj2}"})
	public ResponseEntity<CnpjEmpresaSerproDto> empresa(@PathVariable String cnpj, @PathVariable Optional<String> cnpj2) throws ServiceUnavailableException, IOException {

		// On the two-segment route the parts are joined with no separator, so
		// "/empresa/11.222.333/0001-81" reaches the service as "11.222.3330001-81" and the slash
		// is not part of the value.
		if (cnpj2.isPresent()) {
			cnpj += cnpj2.get();
		}

		var dto = service.verificarEmpresa(cnpj);

		return ResponseEntity.ok(dto);
	}

    @GetMapping("/status-ok")
    public ResponseEntity<Boolean> isStatusOKAsync() {
        return ResponseEntity.ok(service.isCnpjOnline());
    }

	@GetMapping("/nfe/{chave}")
	public ResponseEntity<String> nfe(@PathVariable String chave) throws HttpRestErrorException, ServiceUnavailableException, IOException {

		// Checked exceptions from the service are declared rather than caught, so they propagate
		// to Spring's error handling.
		var dto = service.getNfe(chave);

		return ResponseEntity.ok(dto);
	}

	@GetMapping("/nfe/status")
	public ResponseEntity<Boolean> isNfeStatusOK() {
		return ResponseEntity.ok(service.isNfeOnline());
	}
}
