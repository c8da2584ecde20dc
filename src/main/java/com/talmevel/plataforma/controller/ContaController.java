/*
 * Exposes REST endpoints under /contas and hands each request straight to ContaService: paged
 * listings of accounts and of transactions, a single-account lookup, an access check for a user
 * and account pair, account creation, and posting of manual transactions and transfers. The
 * controller keeps no state besides the service, adds no logic of its own, and wraps each service
 * result so reads answer 200 and creations answer 201.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.ContaFormDto;
import com.talmevel.plataforma.dto.form.ContaTransacaoFormDto;
import com.talmevel.plataforma.dto.form.ContaTransacaoTransferenciaFormDto;
import com.talmevel.plataforma.dto.list.ContaListDto;
import com.talmevel.plataforma.dto.list.ContaTransacaoListDto;
import com.talmevel.plataforma.dto.lite.ContaLiteDto;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.ContaTransacaoFilter;
import com.talmevel.plataforma.service.ContaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/contas")
public class ContaController {

    /**
     * Sole dependency, set once through the constructor and never reassigned, so every handler
     * shares the same service instance.
     */
    private final ContaService service;

    @Autowired
    public ContaController(ContaService service) {
        this.service = service;
    }

    /**
     * With no annotation, ContaFilter is filled from matching query parameters, and Pageable comes
     * from Spring Data's page, size and sort parameters.
     */
    @GetMapping
    public ResponseEntity<PagedModel<ContaListDto>> list(ContaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.list(filter, pageable));
    }

    @GetMapping("/{id}")
    public ResponseEntity<ContaLiteDto> lite(@PathVariable int id) {
        return ResponseEntity.ok(service.lite(id));
    }

    /**
     * A denied access still returns 200 with false in the body, so callers must read the body
     * rather than the status.
     */
    @GetMapping("/acesso-permitido/{usuarioId}/{contaId}")
    public ResponseEntity<Boolean> isAcessoContaLiberado(@PathVariable int usuarioId, @PathVariable int contaId) {
        return ResponseEntity.ok(service.isAcessoContaLiberado(usuarioId, contaId));
    }

    /**
     * Overloads list; Spring tells the two apart by path, and Java by the filter type passed to
     * the service.
     */
    @GetMapping("/transacoes")
    public ResponseEntity<PagedModel<ContaTransacaoListDto>> list(ContaTransacaoFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.list(filter, pageable));
    }

    /**
     * The response body is the Conta entity the service returns, so its fields define the JSON
     * shape.
     */
    @PostMapping
    public ResponseEntity<Conta> cadastrar(@RequestBody ContaFormDto formDto) {
        Conta entity = service.cadastrar(formDto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    // The acting user is the token's subject; the idKeycloak the front end still sends is not used.
    @PostMapping("/transacoes/manual/{idKeycloak}")
    public ResponseEntity<ContaTransacao> transacaoManual(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody ContaTransacaoFormDto dto) {
        ContaTransacao entity = service.cadastrarTransacaoManual(jwt.getSubject(), dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    /**
     * Answers 201 with an empty body, so the client gets no identifier for what was created.
     */
    @PostMapping("/transacoes/transferencia")
    public ResponseEntity<Void> cadastrarTransacaoTransferencia(@RequestBody ContaTransacaoTransferenciaFormDto dto) {
        service.cadastrarTransacaoTransferencia(dto);
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }
}
