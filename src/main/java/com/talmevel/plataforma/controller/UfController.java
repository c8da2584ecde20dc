/*
 * Looks up UF records under /ufs through UfService. It offers paged searches, an item list, and
 * single lite lookups by id, by UfFilter or by EnderecoFilter. Every handler returns 200 with the
 * service result.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.UfSelectListDto;
import com.talmevel.plataforma.dto.lite.UfLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.projection.UfLiteProjection;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.service.UfService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ufs")
public class UfController {

    private final UfService service;

    @Autowired
    public UfController(UfService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<Uf>> pesquisar(UfFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/listar-itens")
    public ResponseEntity<List<ItemDto>> listarItens(UfFilter filtro) {
        return ResponseEntity.ok(service.listarItens(filtro));
    }

    /**
     * Binds the same filter as the full search, but returns a page of select-list DTOs.
     */
    @GetMapping(value = "/selected")
    public ResponseEntity<PagedModel<UfSelectListDto>> findAllSelectListDto(UfFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.findAllSelectListDto(filter, pageable));
    }

    /**
     * The two overloads named findOneLite are told apart by path: this one binds an EnderecoFilter
     * from the query and the one at /lite binds a UfFilter, and both return a UfLiteDto.
     */
    @GetMapping(value = "/lite-by-endereco")
    public ResponseEntity<UfLiteDto> findOneLite(EnderecoFilter filter) {
        return ResponseEntity.ok(service.findOneLite(filter));
    }

    /**
     * The pattern has no leading slash, which Spring adds, so it maps to /ufs/{id}/lite; it has
     * two segments where /lite has one, so the two routes do not collide.
     */
    @GetMapping("{id}/lite")
    public ResponseEntity<UfLiteProjection> lite(@PathVariable int id) {
        return ResponseEntity.ok(service.lite(id));
    }

    @GetMapping("/lite")
    public ResponseEntity<UfLiteDto> findOneLite(UfFilter filter) {
        return ResponseEntity.ok(service.findOneLite(filter));
    }

}
