/*
 * Exposes a GET endpoint that takes a postal code from the URL path and returns whatever the
 * injected component's lookup produces, wrapped in a 200 response.
 */
package com.talmevel.plataforma.controller.external;

import com.talmevel.plataforma.component.CepComponent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cep")
public class CepController {

    private final CepComponent service;

    @Autowired
    public CepController(CepComponent service) {
        this.service = service;
    }

    @GetMapping("/consultar/{cep}")
    public ResponseEntity<Object> consultarCep(@PathVariable String cep) {
        // A null result from the component still gives status 200, with an empty body.
        return ResponseEntity.ok(service.consultarCep(cep));
    }
}
