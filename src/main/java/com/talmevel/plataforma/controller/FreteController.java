/*
 * Answers whether a freight is registered: FreteFilter fields are bound from query parameters on
 * GET /fretes/is-registered, and the service's Boolean is returned as the 200 JSON body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.service.FreteService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fretes")
public class FreteController {

  private final FreteService service;

  @Autowired
  public FreteController(FreteService service) {
    this.service = service;
  }

  @GetMapping("/is-registered")
  public ResponseEntity<Boolean> isRegistered(FreteFilter filtro) {
    // A null Boolean from the service would give 200 with an empty body.
    return ResponseEntity.ok(this.service.isRegistered(filtro));
  }
}
