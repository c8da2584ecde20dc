/*
 * Serves the /enderecos endpoints, which read one address by principal client id or by proposal
 * and change one address field of a lead per request. Every handler passes its path id, and for
 * patches the body, straight to EnderecoService, then wraps the result or an empty 200 in a
 * ResponseEntity. The lead patches take the raw request body as the new field value, while the
 * municipio patch targets an address id and needs a numeric body. The injected service is the only
 * state.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.service.EnderecoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/enderecos")
public class EnderecoController {

  /**
   * Set once by constructor injection and shared by every handler.
   */
  private final EnderecoService service;

  @Autowired
  public EnderecoController(EnderecoService service) {
    this.service = service;
  }

  @GetMapping("/by-cliente-principal/{id}")
  public ResponseEntity<Endereco> carregarByLaudo(@PathVariable int id) {
    // The service result becomes the 200 body without checks, so a null result gives 200 with an
    // empty body rather than 404.
    return ResponseEntity.ok(this.service.carregarByClientePrincipal(id));
  }

  @GetMapping("/by-proposta/{propostaId}/lite")
  public ResponseEntity<EnderecoModelLiteDto> loadLiteByProposta(@PathVariable int propostaId) {
    return ResponseEntity.ok(this.service.loadLiteByProposta(propostaId));
  }

  /**
   * required = false means a request without a body reaches the service with value null instead of
   * being refused. The body binds to String as plain text, so a JSON string such as "Rua A" keeps
   * its quotes.
   */
  @PatchMapping("/lead/{leadId}/logradouro")
  public ResponseEntity<Void> logradouroOfLead(@PathVariable int leadId,
                                                @RequestBody(required = false) final String value) {
    this.service.updateLogradouroOfLead(leadId, value);
    return ResponseEntity.ok().build();
  }

  /**
   * Same body contract as the logradouro patch, but it calls a differently named service method
   * (alter instead of update).
   */
  @PatchMapping("/lead/{leadId}/numero")
  public ResponseEntity<Void> numeroOfLead(@PathVariable int leadId,
                                           @RequestBody(required = false) final String value) {
    this.service.alterNumeroOfLead(leadId, value);
    return ResponseEntity.ok().build();
  }

  @PatchMapping("/lead/{leadId}/cidade")
  public ResponseEntity<Void> cidadeOfLead(@PathVariable int leadId,
                                                       @RequestBody(required = false) final String value) {
    this.service.alterCidadeOfLead(leadId, value);
    return ResponseEntity.ok().build();
  }

  @PatchMapping("/lead/{leadId}/bairro")
  public ResponseEntity<Void> bairroOfLead(@PathVariable int leadId,
                                           @RequestBody(required = false) final String value) {
    this.service.alterBairroOfLead(leadId, value);
    return ResponseEntity.ok().build();
  }

  @PatchMapping("/lead/{leadId}/cep")
  public ResponseEntity<Void> cepOfLead(@PathVariable int leadId,
                                        @RequestBody(required = false) final String value) {
    this.service.alterCepOfLead(leadId, value);
    return ResponseEntity.ok().build();
  }

  @PatchMapping("/lead/{leadId}/complemento")
  public ResponseEntity<Void> complementoOfLead(@PathVariable int leadId,
                                                @RequestBody(required = false) final String value) {
    this.service.alterComplementoOfLead(leadId, value);
    return ResponseEntity.ok().build();
  }

  /**
   * Unlike the lead patches, the id here is the address's own id and the body is required and read
   * as an int. A missing or non-numeric body is refused by Spring with a client error before the
   * service runs.
   */
  @PatchMapping("/{id}/municipio")
  public ResponseEntity<Void> municipio(@PathVariable int id,
                                        @RequestBody int value) {
    this.service.alterMunicipio(id, value);
    return ResponseEntity.ok().build();
  }
}
