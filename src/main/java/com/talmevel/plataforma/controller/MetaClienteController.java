/*
 * Handles metas de cliente and their itens under /metas-clientes, delegating every request to
 * MetaClienteService. Three GET endpoints return paged results, built from a filter and a Pageable
 * bound from query parameters. POST creates a meta from a representante id, or an item from a form
 * DTO, and answers 201 with no body. PATCH endpoints change the tipo or the messes of one item,
 * addressed by its id. An item id used in the PATCH paths is not returned by the creation calls,
 * so clients obtain it from the itens listing.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.MetaClienteItemMessesFormDto;
import com.talmevel.plataforma.dto.form.MetaClienteItemNewFormDto;
import com.talmevel.plataforma.dto.list.MetaClienteItemListDto;
import com.talmevel.plataforma.dto.list.MetaClienteListDto;
import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.entity.type.MetaType;
import com.talmevel.plataforma.filter.MetaClienteFilter;
import com.talmevel.plataforma.filter.MetaClienteItemFilter;
import com.talmevel.plataforma.service.MetaClienteService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/metas-clientes")
public class MetaClienteController {
    private final MetaClienteService service;

    @Autowired
    public MetaClienteController(MetaClienteService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<MetaCliente>> findAll(MetaClienteFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.findAll(filter, pageable));
    }

    @GetMapping("/list-dto")
    public ResponseEntity<PagedModel<MetaClienteListDto>> findAllListDto(MetaClienteFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.findAllListDto(filter, pageable));
    }

    @GetMapping("/itens/list-dto")
    public ResponseEntity<PagedModel<MetaClienteItemListDto>> findAllListDtoItem(MetaClienteItemFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.findAllListDtoItem(filter, pageable));
    }

    @PostMapping
    public ResponseEntity<Void> save(@RequestBody int representanteId) {
        service.save(representanteId);
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    @PostMapping("/itens")
    public ResponseEntity<Void> saveItem(@RequestBody MetaClienteItemNewFormDto dto) {
        service.saveItem(dto);
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    @PatchMapping("/itens/{metaClienteItemId}/tipo")
    public ResponseEntity<Void> saveItemTipo(@PathVariable int metaClienteItemId, @RequestBody MetaType value) {
        service.saveItemTipo(metaClienteItemId, value);
        return ResponseEntity.ok().build();
    }

    @PatchMapping("/itens/{metaClienteItemId}/messes")
    public ResponseEntity<Void> saveItemMesses(@PathVariable int metaClienteItemId, @RequestBody MetaClienteItemMessesFormDto dto) {
        service.saveItemMesses(metaClienteItemId, dto);
        return ResponseEntity.ok().build();
    }
}
