/*
 * Exposes paged search, loading, creation, update and deletion of Solicitacao under /solicitacoes.
 * Each handler forwards to one SolicitacaoService call and returns its result or an empty 204.
 * Among these handlers, only creation validates its request body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.model.SolicitacaoModelDto;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.service.SolicitacaoService;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/solicitacoes")
public class SolicitacaoController {

    private final SolicitacaoService service;

    @Autowired
    public SolicitacaoController(SolicitacaoService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<Solicitacao>> pesquisar(SolicitacaoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/carregar/{id}")
    public ResponseEntity<Solicitacao> carregar(@PathVariable int id) {
        Solicitacao solicitacao = service.carregarFetchIgnorarDeletados(id);
        return ResponseEntity.ok(solicitacao);
    }

    @PutMapping("/atualizar/{id}")
    public ResponseEntity<Solicitacao> atualizar(@PathVariable int id, @RequestBody SolicitacaoModelDto dto) {
        return ResponseEntity.ok(service.atualizar(dto));
    }

    @PostMapping
    public ResponseEntity<Solicitacao> criar(@Valid @RequestBody SolicitacaoModelDto dto) {
        Solicitacao entity = service.salvar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id) {
        service.remover(id);
        return ResponseEntity.noContent().build();
    }
}
