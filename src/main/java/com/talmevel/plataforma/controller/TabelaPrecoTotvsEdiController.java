/*
 * Searches, loads and updates price tables under /tabelas-preco through
 * TabelaPrecoTotvsEdiService, and offers checks that answer true or false for a filter. Every
 * handler returns 200 with an entity, a page of entities or a Boolean. Both the status change and
 * the full update echo the updated table.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.model.TabelaPrecoModelDTO;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.service.TabelaPrecoTotvsEdiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tabelas-preco")
public class TabelaPrecoTotvsEdiController {

    private final TabelaPrecoTotvsEdiService service;

    @Autowired
    public TabelaPrecoTotvsEdiController(TabelaPrecoTotvsEdiService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<TabelaPrecoTotvsEdi>> pesquisar(TabelaPrecoTotvsEdiFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping(value = "/{id}")
    public ResponseEntity<TabelaPrecoTotvsEdi> buscarPorId(@PathVariable int id) {
        return ResponseEntity.ok(service.buscarPorId(id));
    }

    @PutMapping(value = "/{id}")
    public ResponseEntity<TabelaPrecoTotvsEdi> atualizar(@PathVariable int id, @RequestBody TabelaPrecoModelDTO dto) {
        return ResponseEntity.ok(service.atualizar(id, dto));
    }

    /**
     * The two permission checks bind the same filter type from query parameters and return the
     * service's Boolean as a bare true or false body, so a client must read the body rather than
     * the status code.
     */
    @GetMapping(value = "/confirmar-permitido")
    public ResponseEntity<Boolean> isConfirmarPermitido(TabelaPrecoTotvsEdiFilter filtro) {
        return ResponseEntity.ok(this.service.isConfirmarPermitido(filtro));
    }

    @GetMapping(value = "/validar-permitido")
    public ResponseEntity<Boolean> isValidarPermitido(TabelaPrecoTotvsEdiFilter filtro) {
        return ResponseEntity.ok(this.service.isValidarPermitido(filtro));
    }

    /**
     * The new status is the raw body text, read verbatim rather than as JSON, so any quotes or
     * trailing whitespace the client sends reach the service unchanged.
     */
    @PatchMapping(value = "/{id}/atualizar-status")
    public ResponseEntity<TabelaPrecoTotvsEdi> atualizarStatus(@PathVariable int id, @RequestBody String value) {
        return ResponseEntity.ok(this.service.atualizarStatus(id, value));
    }

    /**
     * Returns 200 for both outcomes; only the Boolean body tells registered from not registered.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(TabelaPrecoTotvsEdiFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }

}
