/*
 * Manages price table items under /tabela-preco-itens through TabelaPrecoItemTotvsEdiService,
 * returning the entity type itself from paged searches and after writes. Two handlers share the
 * name atualizar: the PUT replaces an item from a full TabelaPrecoItemModelDto and echoes the
 * result, while the PATCH changes only the sale price and answers 204. Creation answers 201 with
 * the saved entity.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemTotvsEdiListDto;
import com.talmevel.plataforma.dto.model.TabelaPrecoItemModelDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.service.TabelaPrecoItemTotvsEdiService;

import java.math.BigDecimal;

import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tabela-preco-itens")
public class TabelaPrecoItemTotvsEdiController {

    private final TabelaPrecoItemTotvsEdiService service;

    public TabelaPrecoItemTotvsEdiController(TabelaPrecoItemTotvsEdiService service) {
        this.service = service;
    }

    /**
     * Both searches bind the filter from query parameters and paging from page, size and sort;
     * this one returns entities, the next one a list DTO.
     */
    @GetMapping
    public ResponseEntity<PagedModel<TabelaPrecoItemTotvsEdi>> pesquisar(TabelaPrecoItemTotvsEdiFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/itens-cabecalho")
    public ResponseEntity<PagedModel<TabelaPrecoItemTotvsEdiListDto>> pesquisarItensCabecalho(TabelaPrecoItemTotvsEdiFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItensCabecalho(filtro, pageable));
    }

    @PutMapping("/atualizar/{id}")
    public ResponseEntity<TabelaPrecoItemTotvsEdi> atualizar(@PathVariable int id, @RequestBody TabelaPrecoItemModelDto dto) {
        return ResponseEntity.ok(service.atualizar(id, dto));
    }

    /**
     * Unlike the PUT above, the body is a bare JSON number such as 99.90 with no wrapper object;
     * an absent body is rejected, since required defaults to true.
     */
    @PatchMapping(value = "/{id}/atualizar-preco-venda")
    public ResponseEntity<Void> atualizar(@PathVariable int id, @RequestBody BigDecimal precoVenda) {
        this.service.atualizarPrecoVenda(id, precoVenda);
        return ResponseEntity.noContent().build();
    }

    /**
     * The service method is named salvarOuAtualizar, but this handler reports 201 Created for any
     * entity it returns.
     */
    @PostMapping
    public ResponseEntity<TabelaPrecoItemTotvsEdi> criar(@RequestBody TabelaPrecoItemModelDto dto) {
        TabelaPrecoItemTotvsEdi entity = service.salvarOuAtualizar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id) {
        service.remover(id);
        return ResponseEntity
                .status(HttpStatus.NO_CONTENT)
                .build();
    }

    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(TabelaPrecoItemTotvsEdiFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }

}
