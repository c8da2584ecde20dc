/*
 * Serves the root path. GET builds a page from the incoming request through HomeService, while
 * POST, PUT and PATCH echo the JSON body back to the caller. Every handler carries @PermitAll,
 * which marks it open to unauthenticated callers wherever Jakarta security annotations are
 * enforced.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.service.HomeService;

import jakarta.annotation.security.PermitAll;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class HomeController {

  private final HomeService homeService;

  @Autowired
  public HomeController(HomeService homeService) {
    this.homeService = homeService;
  }

  @GetMapping
  @PermitAll
  public ResponseEntity<String> bemVindo(HttpServletRequest request) {
    // The whole servlet request is handed to the service, which decides what the page contains.
    String homePage = this.homeService.buildHomePage(request);
    return ResponseEntity.ok(homePage);
  }

  @PostMapping
  @PermitAll
  public ResponseEntity<Object> retornoPost(@RequestBody Object obj) {
    return testeRetorno(obj);
  }

  @PutMapping
  @PermitAll
  public ResponseEntity<Object> retornoPut(@RequestBody Object obj) {
    return testeRetorno(obj);
  }

  @PatchMapping
  @PermitAll
  public ResponseEntity<Object> retornoPatch(@RequestBody Object obj) {
    return testeRetorno(obj);
  }

  private ResponseEntity<Object> testeRetorno(final Object obj) {
    // A null body maps to 204 with nothing returned; any other value maps to 200 with the value
    // echoed.
    return obj == null ? ResponseEntity.noContent().build() : ResponseEntity.ok(obj);
  }
}
