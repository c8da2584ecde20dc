/*
 * Exposes a GET endpoint that passes an e-mail address taken from the URL path to the injected
 * service and returns its boolean verdict as the body of a 200 response.
 */
package com.talmevel.plataforma.controller.external;

import com.talmevel.plataforma.service.HippoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/hippo")
public class HippoController {

    private final HippoService service;

    @Autowired
    public HippoController(HippoService service) {
        this.service = service;
    }

    @GetMapping("/{email}")
    public ResponseEntity<Boolean> consultarEmailValido(@PathVariable String email) {
        // Any exception from the service propagates to Spring's error handling instead of becoming
        // false.
        return ResponseEntity.ok(service.isValidoEmail(email));
    }
}
