/*
 * Read-only REST endpoints for outgoing invoices under /notas-fiscais, each delegating to
 * NotaFiscalSaidaService and wrapping its result in a 200 response. All four handlers bind the
 * same NotaFiscalSaidaFilter from query parameters, and three of them also take a Pageable built
 * from page, size and sort parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.NotaFiscalSaidaListDTO;
import com.talmevel.plataforma.dto.list.NotaFiscalSaidaUsuarioClienteListDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.service.NotaFiscalSaidaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/notas-fiscais")
public class NotaFiscalSaidaController {

    private final NotaFiscalSaidaService service;

    @Autowired
    public NotaFiscalSaidaController(NotaFiscalSaidaService service) {
        this.service = service;
    }

    /**
     * The unmapped root path returns pages of the entity, whereas the two list endpoints below
     * return different DTO projections, chosen by which service method is called.
     */
    @GetMapping
    public ResponseEntity<PagedModel<NotaFiscalSaida>> pesquisar(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/listar-usuario-cliente")
    public ResponseEntity<PagedModel<NotaFiscalSaidaUsuarioClienteListDTO>> listarUsuarioCliente(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarUsuarioCliente(filtro, pageable));
    }

    @GetMapping("/listar-cliente")
    public ResponseEntity<PagedModel<NotaFiscalSaidaListDTO>> listarCliente(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarCliente(filtro, pageable));
    }

    /**
     * Takes no Pageable. The Boolean comes directly from the service's check against the filter,
     * and the handler returns it as soon as the service call completes.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegisteredAsync(NotaFiscalSaidaFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
