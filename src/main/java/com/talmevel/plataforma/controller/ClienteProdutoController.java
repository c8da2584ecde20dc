/*
 * Handles customer–product links under /clientes-produtos through ClienteProdutoService. It offers
 * a paged listing of sale-block rows, an inversion of the block for one link identified by its
 * composite ClienteProdutoKey, and creation of a link from a form DTO. Creation returns the same
 * key type that the inversion endpoint expects in its body, so a client can use the returned key
 * for the later toggle.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.ClienteProdutoFormDto;
import com.talmevel.plataforma.dto.list.ClienteProdutoBloqueioVendaListDto;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.service.ClienteProdutoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/clientes-produtos")
public class ClienteProdutoController {

    private final ClienteProdutoService service;

    @Autowired
    public ClienteProdutoController(final ClienteProdutoService service) {
        this.service = service;
    }

    /**
     * The filter binds from query parameters and Pageable from page, size and sort. Rows come back
     * as ClienteProdutoBloqueioVendaListDto.
     */
    @GetMapping("/bloqueio-venda")
    public ResponseEntity<PagedModel<ClienteProdutoBloqueioVendaListDto>> findAllBloqueioVenda( final ClienteProdutoFilter filter, final Pageable pageable) {
        return ResponseEntity.ok(this.service.findAllBloqueioVenda(filter, pageable));
    }

    /**
     * The key is read as a JSON object from the body. This answers 200 with an empty body, not the
     * 204 that the inverter routes under /clientes use.
     */
    @PatchMapping("/inverter-bloqueio-venda")
    public ResponseEntity<Void> inverterProdutoBloqueioVenda(@RequestBody ClienteProdutoKey key) {
        this.service.inverterProdutoBloqueioVenda(key);
        return ResponseEntity.ok().build();
    }

    /**
     * Answers 201 with only the key returned by create, not the stored record.
     */
    @PostMapping
    public ResponseEntity<ClienteProdutoKey> save(@RequestBody ClienteProdutoFormDto dto) {
        final ClienteProdutoKey key = this.service.create(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(key);
    }
}
