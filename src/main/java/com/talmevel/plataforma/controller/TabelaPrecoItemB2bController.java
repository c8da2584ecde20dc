/*
 * Serves the items of a B2B price table under /tabela-preco-b2b/itens, reusing
 * TabelaPrecoB2bService rather than an item-specific service. Two paged reads return different
 * list shapes for the same TabelaPrecoItemB2bFilter, one for editing and one for approval. The
 * write endpoints add items in bulk, change one numeric field of an item, or delete an item, and
 * each answers 204.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemB2bAprovadorDto;
import com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b.TabelaPrecoItemB2bEditListDto;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.service.TabelaPrecoB2bService;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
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
@RequestMapping("/tabela-preco-b2b/itens")
public class TabelaPrecoItemB2bController {

    private final TabelaPrecoB2bService service;

    @Autowired
    public TabelaPrecoItemB2bController(TabelaPrecoB2bService service) {
        this.service = service;
    }

    @GetMapping("/edit-list")
    public ResponseEntity<PagedModel<TabelaPrecoItemB2bEditListDto>> findAllEditListDto(TabelaPrecoItemB2bFilter filter,
                                                                                        Pageable pageable) {
        return ResponseEntity.ok(service.findAllEditListDto(filter, pageable));
    }

    @GetMapping("/aprovador-list")
    public ResponseEntity<PagedModel<TabelaPrecoItemB2bAprovadorDto>> findAllAprovadorDto(TabelaPrecoItemB2bFilter filter,
                                                                                           Pageable pageable) {
        return ResponseEntity.ok(service.findAllAprovadorDto(filter, pageable));
    }

    /**
     * The table id is the whole JSON body, e.g. body 8; the response is 204 with no body, so the
     * Integer in the signature never carries a value.
     */
    @PostMapping("/save-from-produtos")
    public ResponseEntity<Integer> saveItensFromProdutos(@RequestBody int tabelaPrecoB2bId) {
        this.service.saveItensFromProdutosOrcamento(tabelaPrecoB2bId);
        return ResponseEntity.noContent().build();
    }

    /**
     * required = false lets an empty body through, and the service then receives null instead of a
     * number, while a body such as 12.50 arrives as a BigDecimal.
     */
    @PatchMapping(value = "/{id}/preco-venda")
    public ResponseEntity<Void> updateItemPrecoVenda(@PathVariable int id, @RequestBody(required = false) BigDecimal value) {
        this.service.updateItemPrecoVenda(id, value);
        return ResponseEntity.noContent().build();
    }

    /**
     * Follows the same null rule as the sale price: an empty body reaches the service as null.
     */
    @PatchMapping(value = "/{id}/porcentagem-desconto")
    public ResponseEntity<Void> updateItemPorcentagemDesconto(@PathVariable int id, @RequestBody(required = false) BigDecimal value) {
        this.service.updateItemPorcentagemDesconto(id, value);
        return ResponseEntity.noContent().build();
    }

    /**
     * The path segment is an item id, not a table id, even though it sits under the
     * /tabela-preco-b2b prefix.
     */
    @DeleteMapping(value = "/{itemId}")
    public ResponseEntity<Void> deleteItem(@PathVariable int itemId) {
        this.service.deleteItem(itemId);
        return ResponseEntity.noContent().build();
    }


}
