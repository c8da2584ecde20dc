/*
 * Exposes lead operations over HTTP under /leads. Each handler hands its input straight to the
 * injected LeadService and wraps the result in a ResponseEntity. A POST creates a lead and returns
 * its id with 201. Each PATCH sub-path changes one field of the lead named by the path id and
 * answers 200 with an empty body. GET endpoints return a paged list, an unpaged auto-complete
 * list, or data looked up by a proposta id. The controller keeps no state besides the service
 * reference, so its handlers need no call order.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.entity.lead.LeadLiteDto;
import com.talmevel.plataforma.dto.form.LeadFormDto;
import com.talmevel.plataforma.dto.list.LeadACListDto;
import com.talmevel.plataforma.dto.list.LeadListDto;
import com.talmevel.plataforma.dto.list.LeadSelectedListDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.service.LeadService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/leads")
public class LeadController {
    private final LeadService service;

    /**
     * Constructor injection lets the service field stay final, set once when Spring builds the
     * controller.
     */
    @Autowired
    public LeadController(LeadService service) {
        this.service = service;
    }

    @PostMapping
    public ResponseEntity<Integer> criar(@RequestBody LeadFormDto formDto) {
        // The int from service.criar becomes the 201 body, so the client can use it in later calls
        // such as PATCH /leads/{id}/nome.
        int id = service.criar(formDto);
        return ResponseEntity.status(HttpStatus.CREATED).body(id);
    }

    @PatchMapping("/{id}/nome")
    public ResponseEntity<Void> nome(@PathVariable int id, @RequestBody(required = false) final String value) {
        service.alterarNome(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/email")
    public ResponseEntity<Void> email(@PathVariable int id, @RequestBody(required = false) final String value) {
        service.alterarEmail(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/telefone")
    public ResponseEntity<Void> telefone(@PathVariable int id, @RequestBody(required = false) final String value) {
        service.alterarTelefone(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/municipio")
    public ResponseEntity<Void> municipio(@PathVariable int id, @RequestBody int value) {
        service.alterarMunicipio(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/pessoa")
    public ResponseEntity<Void> pessoa(@PathVariable int id, @RequestBody String value) {
        service.alterarPessoa(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/ajuste-margem")
    public ResponseEntity<Void> ajusteMargem(@PathVariable int id, @RequestBody String value) {
        service.alterarAjusteMargem(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/cnpj")
    public ResponseEntity<Void> cnpj(@PathVariable int id, @RequestBody(required = false) final String value) {
        service.alterarCnpj(id, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/{id}/cpf")
    public ResponseEntity<Void> cpf( @PathVariable int id, @RequestBody(required = false) final String value) {
        service.alterarCpf(id, value);
        return ResponseEntity.ok().build();
    }

    @GetMapping
    public ResponseEntity<PagedModel<LeadListDto>> findAllDto(LeadFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.findAllDto(filter, pageable));
    }

    @GetMapping("/find-all-selected")
    public ResponseEntity<PagedModel<LeadSelectedListDto>> findAllSelected(LeadFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.findAllSelectedDto(filter, pageable));
    }

    @GetMapping("/auto-complete")
    public ResponseEntity<List<LeadACListDto>> findAllACDto(final LeadFilter filter) {
        return ResponseEntity.ok(service.findAllACDto(filter));
    }

    @GetMapping("/desconto-estado/by-proposta/{propostaId}")
    public ResponseEntity<DescontosEstadoDto> descontoEstado(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.buscarDescontosEstadoPorProposta(propostaId));
    }

    @GetMapping("/by-proposta/{propostaId}/lite")
    @PreAuthorize("hasRole('read')")
    public ResponseEntity<LeadLiteDto> loadLiteByProposta(@PathVariable int propostaId) {
        return ResponseEntity.ok(service.loadLiteByProposta(propostaId));
    }
}
