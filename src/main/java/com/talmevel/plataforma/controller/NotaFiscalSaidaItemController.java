/*
 * Read-only REST endpoints for outgoing-invoice items under /nota-fiscal-itens, each forwarding a
 * bound NotaFiscalSaidaItemFilter to NotaFiscalSaidaItemService and wrapping the result in a 200
 * response. Two endpoints page their results through Spring Data's Pageable, taken from page, size
 * and sort request parameters; the exchange listing does not.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.NotaItemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemProdutoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.service.NotaFiscalSaidaItemService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nota-fiscal-itens")
public class NotaFiscalSaidaItemController {

    private final NotaFiscalSaidaItemService service;

    @Autowired
    public NotaFiscalSaidaItemController(NotaFiscalSaidaItemService service) {
        this.service = service;
    }

    @GetMapping("/filtrar-cabecalho")
    public ResponseEntity<PagedModel<NotaItemCabecalhoListDTO>> filtrarCabecalho(NotaFiscalSaidaItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarCabecalho(filtro, pageable));
    }

    /**
     * With no Pageable, the response holds the whole list the service builds for the filter, so
     * its size is limited only by how narrow the filter is.
     */
    @GetMapping("/listar-troca")
    public ResponseEntity<List<NotaItemTrocaListDTO>> listarTrocas(NotaFiscalSaidaItemFilter filtro) {
        return ResponseEntity.ok(service.listarTrocas(filtro));
    }

    /**
     * Shares the filter type with the header query; which of its fields actually narrow this
     * product listing is decided inside the service.
     */
    @GetMapping("/filtrar-produtos-cliente")
    public ResponseEntity<PagedModel<NotaItemProdutoListDTO>> filtrarProdutosCliente(NotaFiscalSaidaItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarProdutosCliente(filtro, pageable));
    }
}
