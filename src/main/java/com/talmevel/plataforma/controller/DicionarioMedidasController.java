/*
 * Manages a measure dictionary under /dicionario-medidas through DicionarioMedidasService: delete
 * by id, a paged search for the user view, creation from loose JSON, and two PATCH endpoints that
 * each change one field. Updates and deletes answer 204 with no body and creation answers 201 with
 * the saved entity.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.DicionarioMedidasListDTO;
import com.talmevel.plataforma.entity.DicionarioMedidas;
import com.talmevel.plataforma.filter.DicionarioMedidasFilter;
import com.talmevel.plataforma.service.DicionarioMedidasService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dicionario-medidas")
public class DicionarioMedidasController {

    private final DicionarioMedidasService service;

    @Autowired
    public DicionarioMedidasController(DicionarioMedidasService service) {
        this.service = service;
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deletar(@PathVariable int id) {
        service.deletar(id);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/filtrar-usuario")
    public ResponseEntity<PagedModel<DicionarioMedidasListDTO>> filtrarParaUsuario(DicionarioMedidasFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarParaUsuario(filtro, pageable));
    }

    @PostMapping
    public ResponseEntity<DicionarioMedidas> criar(@RequestBody ObjectNode json) {
        DicionarioMedidas entity = service.criar(json);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PatchMapping("/alterar-nome/{id}")
    public ResponseEntity<Void> alterarNome(@PathVariable int id, @RequestBody String nome) {
        service.atualizarNome(id, nome);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-fator-conversao/{id}")
    public ResponseEntity<Void> alterarFatorConversao(@PathVariable int id, @RequestBody int fatorConversao) {
        service.atualizarFatorConversao(id, fatorConversao);
        return ResponseEntity.noContent().build();
    }
}
