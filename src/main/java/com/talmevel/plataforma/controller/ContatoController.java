/*
 * Reads and edits contact data under /contatos through ContatoService. Two GET endpoints return a
 * lite contact for a proposal or for a client, the client one narrowed by a filter bound from
 * query parameters. The PATCH endpoints each change one field, either on a lead or on a client
 * whose path also carries a tipo segment, and all answer 204 with no body. The new value travels
 * as the raw request body, which may be absent.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.lite.ContatoLiteDto;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.service.ContatoService;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/contatos")
public class ContatoController {

    private final ContatoService service;

    public ContatoController(ContatoService service) {
        this.service = service;
    }

    @GetMapping("/by-proposta/{propostaId}/lite")
    public ResponseEntity<ContatoLiteDto> loadLiteByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.loadLiteByProposta(propostaId));
    }

    @GetMapping("/by-cliente/{clienteId}/lite")
    public ResponseEntity<ContatoLiteDto> loadLiteByCliente(@PathVariable int clienteId, final ContatoFilter filter) {
        return ResponseEntity.ok(service.loadLiteByCliente(clienteId, filter));
    }

    @PatchMapping("/lead/{leadId}/telefone")
    public ResponseEntity<Void> updateTelefoneLead(@PathVariable int leadId, @RequestBody(required = false) final String telefone) {
        service.updateTelefoneLead(leadId, telefone);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/lead/{leadId}/celular")
    public ResponseEntity<Void> updateCelularLead(@PathVariable int leadId, @RequestBody(required = false) final String celular) {
        service.updateCelularLead(leadId, celular);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/lead/{leadId}/email")
    public ResponseEntity<Void> updateEmailLead(@PathVariable int leadId, @RequestBody(required = false) final String email) {
        service.updateEmailLead(leadId, email);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/lead/{leadId}/nome")
    public ResponseEntity<Void> updateNomeLead(@PathVariable int leadId, @RequestBody(required = false) final String nome) {
        service.updateNomeLead(leadId, nome);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/lead/{leadId}/descricao")
    public ResponseEntity<Void> updateDescricaoLead(@PathVariable int leadId, @RequestBody(required = false) final String descricao) {
        service.updateDescricaoLead(leadId, descricao);
        return ResponseEntity.noContent().build();
    }

    /**
     * tipo is passed through as any string; which contact of the client it selects is decided by
     * the service, and these client endpoints use the same optional raw-text body as the lead
     * ones.
     */
    @PatchMapping("/{tipo}/cliente/{clienteId}/email")
    public ResponseEntity<Void> updateEmailCliente(@PathVariable String tipo, @PathVariable int clienteId, @RequestBody(required = false) final String value) {
        service.updateEmailCliente(tipo, clienteId, value);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{tipo}/cliente/{clienteId}/nome")
    public ResponseEntity<Void> updateNomeCliente(@PathVariable String tipo, @PathVariable int clienteId, @RequestBody(required = false) final String value) {
        service.updateNomeCliente(tipo, clienteId, value);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{tipo}/cliente/{clienteId}/telefone")
    public ResponseEntity<Void> updateTelefoneCliente(@PathVariable String tipo, @PathVariable int clienteId, @RequestBody(required = false) final String value) {
        service.updateTelefoneCliente(tipo, clienteId, value);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{tipo}/cliente/{clienteId}/celular")
    public ResponseEntity<Void> updateCelularCliente(@PathVariable String tipo, @PathVariable int clienteId, @RequestBody(required = false) final String value) {
        service.updateCelularCliente(tipo, clienteId, value);
        return ResponseEntity.noContent().build();
    }
}
