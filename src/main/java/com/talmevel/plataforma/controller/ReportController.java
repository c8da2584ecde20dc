/*
 * Serves six spreadsheet downloads under /reports, each handler passing its path values, filter or
 * Pageable to a dedicated export service and returning the Resource that service builds. Every
 * handler then builds the same three headers: an attachment Content-Disposition whose name is the
 * resource name plus .xlsx, the OOXML spreadsheet Content-Type, and a CORS expose header. The body
 * is streamed back with status 200. Filters are bound from query parameters, and multi-value path
 * segments are converted by Spring's conversion service.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.service.excel.CarteiraVendasExcelService;
import com.talmevel.plataforma.service.excel.ClienteSellOutExcelService;
import com.talmevel.plataforma.service.excel.ListaEstoqueOnlineExcelService;
import com.talmevel.plataforma.service.excel.ListaPrecoProdutoExcelService;
import com.talmevel.plataforma.service.excel.ProdutosNaoVendidosExcelService;
import com.talmevel.plataforma.service.excel.UltimoPrecoPraticadoExcelService;

import java.io.IOException;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The produces value given on the class applies to every mapping below and takes part in matching
 * the request's Accept header; the spreadsheet Content-Type each response declares is added
 * separately in each handler's headers.
 */
@RestController
@RequestMapping(value = "/reports", produces = MediaType.APPLICATION_JSON_VALUE)
public class ReportController {

    /**
     * One export service per report, all injected through the constructor and never reassigned.
     */
    private final UltimoPrecoPraticadoExcelService ultimoPrecoPraticadoExcelService;
    private final CarteiraVendasExcelService carteiraVendasExcelService;
    private final ProdutosNaoVendidosExcelService produtosNaoVendidosExcelService;
    private final ListaPrecoProdutoExcelService listaPrecoProdutoExcelService;
    private final ListaEstoqueOnlineExcelService listaEstoqueOnlineExcelService;
    private final ClienteSellOutExcelService clienteSellOutExcelService;

    @Autowired
    public ReportController(UltimoPrecoPraticadoExcelService ultimoPrecoPraticadoExcelService,
                            CarteiraVendasExcelService carteiraVendasExcelService,
                            ProdutosNaoVendidosExcelService produtosNaoVendidosExcelService,
                            ListaPrecoProdutoExcelService listaPrecoProdutoExcelService,
                            ListaEstoqueOnlineExcelService listaEstoqueOnlineExcelService,
                            ClienteSellOutExcelService clienteSellOutExcelService) {
        this.ultimoPrecoPraticadoExcelService = ultimoPrecoPraticadoExcelService;
        this.carteiraVendasExcelService = carteiraVendasExcelService;
        this.produtosNaoVendidosExcelService = produtosNaoVendidosExcelService;
        this.listaPrecoProdutoExcelService = listaPrecoProdutoExcelService;
        this.listaEstoqueOnlineExcelService = listaEstoqueOnlineExcelService;
        this.clienteSellOutExcelService = clienteSellOutExcelService;
    }

    // Obter último preço praticado
    @GetMapping("/ultimo-preco-praticado/{idCliente}/{isCnpjRaiz}")
    public ResponseEntity<Resource> ultimoPrecoPraticado(@PathVariable int idCliente, @PathVariable boolean isCnpjRaiz) {
        // Both path segments are converted before the call; for example,
        // /ultimo-preco-praticado/42/true gives idCliente 42 and isCnpjRaiz true, passed unchanged
        // to the export.
        Resource excel = ultimoPrecoPraticadoExcelService.exportUltimoPrecoPraticado(idCliente, isCnpjRaiz);

        HttpHeaders headers = new HttpHeaders();
        // The .xlsx extension is always appended to the resource's own name, so a resource named
        // relatorio yields attachment; filename=relatorio.xlsx; a null name would become null.xlsx
        // through string concatenation.
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + excel.getFilename() + ".xlsx");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // Without this CORS header, browser scripts on another origin cannot read
        // Content-Disposition and so cannot learn the download's file name.
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        // The Resource is written as the body with status 200; the same three headers are rebuilt
        // in every handler of this class, so a change here must be repeated in each of the others.
        return ResponseEntity.ok().headers(headers).body(excel);
    }

    /**
     * Only this handler declares IOException, taken from export; it is not caught here and
     * propagates to Spring's exception handling.
     */
    @GetMapping("/carteira-vendas/{idRepresentante}")
    public ResponseEntity<Resource> carteiraVendas(@PathVariable int idRepresentante) throws IOException {
        Resource excel = carteiraVendasExcelService.export(idRepresentante);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + excel.getFilename() + ".xlsx");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        return ResponseEntity.ok().headers(headers).body(excel);
    }

    /**
     * idsClientes is a comma-separated segment converted to a Set; for example,
     * /produtos-nao-vendidos-cliente/30/5,7,5 gives diasRetroativos 30 and ids {5, 7}, with the
     * duplicate collapsing.
     */
    @GetMapping("/produtos-nao-vendidos-cliente/{diasRetroativos}/{idsClientes}")
    public ResponseEntity<Resource> produtoNaoVendidosCliente(@PathVariable int diasRetroativos, @PathVariable Set<Integer> idsClientes) {
        Resource excel = produtosNaoVendidosExcelService.exportRelatorioProdutosNaoVendidosCliente(diasRetroativos, idsClientes);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + excel.getFilename() + ".xlsx");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        return ResponseEntity.ok().headers(headers).body(excel);
    }

    /**
     * ImpostosAvantFilter has no annotation, so its fields are bound from query parameters.
     */
    @GetMapping("/lista-preco-produtos")
    public ResponseEntity<Resource> listaPrecoProdutos(ImpostosAvantFilter filtro) {
        Resource excel = listaPrecoProdutoExcelService.exportListaPrecoProduto(filtro);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + excel.getFilename() + ".xlsx");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        return ResponseEntity.ok().headers(headers).body(excel);
    }

    /**
     * The Pageable built from page, size and sort query parameters is handed to the export
     * together with the filter.
     */
    @GetMapping("/estoque-online")
    public ResponseEntity<Resource> estoqueOnline(ProdutoFilter filtro, Pageable pageable) {
        Resource excel = listaEstoqueOnlineExcelService.exportListaEstoqueOnline(filtro, pageable);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + excel.getFilename() + ".xlsx");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        return ResponseEntity.ok().headers(headers).body(excel);
    }

    /**
     * Same header sequence as the other downloads; only the filter type and the export service
     * differ.
     */
    @GetMapping("/cliente-sell-out")
    public ResponseEntity<Resource> consultaSellOutCliente(ClienteSellOutFilter filtro) {
        Resource excel = clienteSellOutExcelService.exportRelatorioClienteSellOut(filtro);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + excel.getFilename() + ".xlsx");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        return ResponseEntity.ok().headers(headers).body(excel);
    }
}
