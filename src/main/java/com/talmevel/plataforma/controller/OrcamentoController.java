/*
 * Serves orcamento and orcamento-item operations over HTTP under /orcamentos. Each handler binds
 * path variables, query parameters or a request body and passes them straight to the single
 * OrcamentoService, and whatever the service returns becomes the response body. Every GET answers
 * 200 with an entity, a DTO, a List or a PagedModel page. Most single-field PATCH handlers answer
 * 204 with no body, and every POST answers 201. The controller holds no state besides the service
 * reference. The only call order it imposes is in atualizarCalcularNovo, which saves through
 * atualizar before it recalculates totals.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.common.OrcamentoCloneDto;
import com.talmevel.plataforma.dto.common.OrcamentoTotaisVoucherDto;
import com.talmevel.plataforma.dto.entity.orcamentoitem.OrcamentoItensEstoqueInsuficienteDTO;
import com.talmevel.plataforma.dto.form.OrcamentoItemFormDto;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.OrcamentoItemAprovadorListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemCabecalhoListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemPreReservaListDto;
import com.talmevel.plataforma.dto.list.OrcamentoListDto;
import com.talmevel.plataforma.dto.lite.OrcamentoLiteDto;
import com.talmevel.plataforma.dto.model.OrcamentoItemModelDto;
import com.talmevel.plataforma.dto.model.OrcamentoModelDTO;
import com.talmevel.plataforma.dto.report.OrcamentoItemReportDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.service.OrcamentoService;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpHeaders;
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
@RequestMapping("/orcamentos")
public class OrcamentoController {

    /**
     * The only collaborator, set once in the constructor and never reassigned, so every handler
     * shares the same service instance.
     */
    private final OrcamentoService service;

    @Autowired
    public OrcamentoController(final OrcamentoService service) {
        this.service = service;
    }

    /**
     * Spring builds filtro from query parameters whose names match OrcamentoFilter properties, and
     * pageable from page, size and sort, e.g. ?page=0&size=20&sort=id,desc; the service already
     * returns a PagedModel, so the JSON carries the content list plus page metadata.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Orcamento>> pesquisar(OrcamentoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }


    /**
     * Uses the same filter and paging binding as pesquisar, but the service's listar returns
     * OrcamentoListDto rows instead of full entities.
     */
    @GetMapping("/listar-para-representante")
    public ResponseEntity<PagedModel<OrcamentoListDto>> listarParaRepresentante(OrcamentoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listar(filtro, pageable));
    }

    /**
     * Header-level margin listing; the item-level counterpart below takes an OrcamentoItemFilter
     * and differs only by the /itens prefix.
     */
    @GetMapping("/listar-para-margem")
    public ResponseEntity<PagedModel<MargemCabecalhoListDTO>> listarParaMargem(OrcamentoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarParaMargem(filtro, pageable));
    }

    /**
     * Filter properties are read from query parameters against OrcamentoItemFilter rather than
     * OrcamentoFilter.
     */
    @GetMapping("/itens/listar-para-margem")
    public ResponseEntity<PagedModel<MargemItemListDTO>> listarItemParaMargem(OrcamentoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItemParaMargem(filtro, pageable));
    }


    /**
     * The path says cabecalho, but the call goes to listarItensPreReserva with the bound item
     * filter and paging.
     */
    @GetMapping("/itens/itens-pre-reserva-cabecalho")
    public ResponseEntity<PagedModel<OrcamentoItemPreReservaListDto>> listarItensPreReservaCabecalho(OrcamentoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItensPreReserva(filtro, pageable));
    }

    /**
     * id must parse as an int; a non-numeric segment such as /carregar/abc fails binding, so the
     * service is never called.
     */
    @GetMapping("/carregar/{id}")
    public ResponseEntity<Orcamento> carregarOrcamentoCompleto(@PathVariable final int id) {
        return ResponseEntity.ok(service.carregarCompleto(id));
    }

    /**
     * Both segments are required ints, and the service receives the orcamento id first and the
     * user id second.
     */
    @GetMapping(value = "/carregar-usuario/{id}/{idUsuario}")
    public ResponseEntity<Orcamento> carregarUsuario(@PathVariable final int id, @PathVariable int idUsuario) {
        return ResponseEntity.ok(service.carregarUsuario(id, idUsuario));
    }

    /**
     * The service builds the PDF from the orcamento id and the validity in days, both passed
     * through unchanged; this method only wraps the Resource in download headers.
     */
    @GetMapping("/exibir-orcamento-pdf/{id}/{validadeOrcamentoDias}")
    public ResponseEntity<Resource> exibirPdf(@PathVariable int id, @PathVariable int validadeOrcamentoDias) {
        final Resource resource = service.criarPdf(id, validadeOrcamentoDias);
        final HttpHeaders headers = new HttpHeaders();
        // attachment tells the browser to save rather than display; the name is getFilename() plus
        // .pdf, so a resource named orc-15 downloads as orc-15.pdf, and a null name is formatted
        // as null.pdf.
        headers.add(HttpHeaders.CONTENT_DISPOSITION, String.format("attachment; filename=%s.pdf", resource.getFilename()));
        headers.add(HttpHeaders.CONTENT_TYPE, "application/pdf");
        // Without this CORS header, browser scripts on another origin cannot read
        // Content-Disposition and so cannot learn the file name.
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);
        return ResponseEntity.ok().headers(headers).body(resource);
    }

    /****lite****/
    @GetMapping("/{id}/carregar-usuario-lite/{idUsuario}")
    public ResponseEntity<OrcamentoLiteDto> carregarUsuarioLite(@PathVariable final int id, @PathVariable int idUsuario) {
        // The path order here is /{id}/carregar-usuario-lite/{idUsuario}, unlike
        // /carregar-usuario/{id}/{idUsuario}; both pass the orcamento id to the service first.
        return ResponseEntity.ok(service.carregarUsuarioLite(id, idUsuario));
    }

    @GetMapping("/{id}/lite")
    public ResponseEntity<OrcamentoLiteDto> carregarLite(@PathVariable final int id) {
        OrcamentoLiteDto dto = service.carregarLite(id);
        return ResponseEntity.ok(dto);
    }


    @GetMapping(value = "/estimativa-recalculo-segundos/{id}")
    public ResponseEntity<Long> estimativaRecalculoSegundos(@PathVariable int id){
        // The estimate is returned as a bare JSON number of seconds, with no wrapper object.
        return ResponseEntity.ok(service.estimarRecalculoTotalSegundos(id));
    }

    @GetMapping("/bloqueio-margem/{id}")
    public ResponseEntity<Boolean> bloqueioMargem(@PathVariable final int id) {
        // This and the other Boolean checks below answer with a bare JSON true or false in a 200
        // response.
        return ResponseEntity.ok(service.isItensComBloqueioMargem(id));
    }

    @GetMapping("/produto-padrao-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoPadraoDesabilitado(@PathVariable final int id) {
        return ResponseEntity.ok(service.isNotHabilitadoProdutoPadrao(id));
    }

    @GetMapping("/totais-voucher/{id}")
    public ResponseEntity<OrcamentoTotaisVoucherDto> totaisVoucher(@PathVariable final int id) {
        return ResponseEntity.ok(service.totaisVoucher(id));
    }

    @GetMapping("/produto-one-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoOneDesabilitado(@PathVariable final int id) {
        return ResponseEntity.ok(service.isNotHabilitadoProdutoOne(id));
    }

    @GetMapping("/produto-pro-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoProDesabilitadoAsync(@PathVariable final int id) {
        // Despite the Async suffix in the method name, the service call completes within this
        // request before the response is built.
        return ResponseEntity.ok(service.isNotHabilitadoProdutoPro(id));
    }

    /*****ITEM*****/
    @GetMapping(value = "/itens")
    public ResponseEntity<PagedModel<OrcamentoItem>> pesquisar(OrcamentoItemFilter filtro, Pageable pageable) {
        // Overloads the header pesquisar; Spring routes by the /itens path, so the Java overload
        // only matters to callers inside the code.
        return ResponseEntity.ok(service.filtrarItem(filtro, pageable));
    }

    @GetMapping("/itens/itens-cabecalho")
    public ResponseEntity<PagedModel<OrcamentoItemCabecalhoListDto>> pesquisarItensCabecalhoLegado(OrcamentoItemFilter filtro, Pageable pageable) {
        // Returns paged cabecalho rows built by filtrarDoCabecalho from the bound item filter.
        return ResponseEntity.ok(service.filtrarDoCabecalho(filtro, pageable));
    }

    @GetMapping("/itens/itens-cabecalho-export")
    public ResponseEntity<List<OrcamentoItemReportDto>> listarItensCabecalhoExport(OrcamentoItemFilter filtro) {
        // Takes no Pageable and returns a whole List, so the result size is bounded only by what
        // the filter selects.
        return ResponseEntity.ok(service.listarItensCabecalhoExport(filtro));
    }

    @GetMapping("/itens/itens-cabecalho-estoque-insuficiente/{id}")
    public ResponseEntity<List<OrcamentoItensEstoqueInsuficienteDTO>> listarItensCabecalhoEstoqueInsuficienteAsync(@PathVariable int id) {
        // Takes only the orcamento id; the service decides which items lack stock.
        return ResponseEntity.ok(service.listarItensComEstoqueInsuficiente(id));
    }

    @GetMapping("/itens/venda-corporativa-desabilitada/{id}")
    public ResponseEntity<Boolean> vendaCorporativaDesabilitada(@PathVariable int id) {
        return ResponseEntity.ok(service.isVendaCorporativaDesabilitada(id));
    }

    @GetMapping("/have-voucher/{id}")
    public ResponseEntity<Boolean> orcamentoHaveVoucher(@PathVariable int id) {
        // Answers a bare true or false in a 200 response.
        return ResponseEntity.ok(service.orcamentoHaveVoucher(id));
    }

    @PutMapping
    public ResponseEntity<Orcamento> atualizar(@RequestBody final OrcamentoModelDTO dto) {
        // The target orcamento is identified inside the DTO, not in the path.
        Orcamento o = service.atualizar(dto);
        return ResponseEntity.ok(o);
    }

    @PatchMapping("/atualizar-calcular")
    public ResponseEntity<Orcamento> atualizarCalcularNovo(@RequestBody final OrcamentoModelDTO dto) {
        // atualizar must run first so that recalcularTotais works on the saved data; the response
        // carries the object returned by atualizar, obtained before the recalculation.
        Orcamento entity = service.atualizar(dto);
        service.recalcularTotais(dto.id());
        return ResponseEntity.ok(entity);
    }

    @PatchMapping(value = "/atualizar-tabela-preco-b2b")
    public ResponseEntity<Void> atualizarTabelaPrecoB2b(@RequestBody final int orcamentoId) {
        // The body must be a bare JSON number such as 42, not an object; a missing or non-numeric
        // body fails binding before the service runs.
        service.updateTabelaPrecoB2b(orcamentoId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{orcamentoid}/atualizar-cond-pag")
    public ResponseEntity<Void> atualizarCondPag(@PathVariable final int orcamentoid, @RequestBody final int condPagId) {
        // The orcamento id comes from the path and the new payment condition id comes as a bare
        // number in the body.
        service.atualizarCondPag(orcamentoid, condPagId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{orcamentoid}/atualizar-transportadora-fob")
    public ResponseEntity<Void> atualizarTransportadoraFob(@PathVariable final int orcamentoid, @RequestBody final int transportadoraId) {
        // FOB takes the orcamento id in the path and the carrier id in the body, while the CIF
        // endpoint below takes only the orcamento id in the body.
        service.atualizarTransportadoraFob(orcamentoid, transportadoraId);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/atualizar-transportadora-cif")
    public ResponseEntity<Void> atualizarTransportadoraCif(@RequestBody final int orcamentoid) {
        service.atualizarTransportadoraCif(orcamentoid);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{orcamentoid}/atualizar-email-credito")
    public ResponseEntity<Void> atualizarEmailCartaoCredito(@PathVariable final int orcamentoid, @RequestBody final String emailCartaoCredito) {
        service.atualizarEmailCartaoCredito(orcamentoid, emailCartaoCredito);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/{orcamentoid}/atualizar-observacao")
    public ResponseEntity<Void> atualizarObservacao(@PathVariable final int orcamentoid, @RequestBody final String observacao) {
        // Same raw-text binding as the e-mail update, so the body text is passed as sent.
        service.atualizarObservacao(orcamentoid, observacao);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/inverter-exportar-observacao")
    public ResponseEntity<Void> inverterExportarObservacao(@RequestBody final int orcamentoid) {
        // Only the orcamento id is sent, as a bare number; the service decides the new value.
        service.inverterExportarObservacao(orcamentoid);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/integrar-para-analise")
    public ResponseEntity<Void> integrarParaAnalise(@RequestBody final OrcamentoModelDTO dto) {
        // Takes the full model DTO but answers 204 with no body.
        service.integrarParaAnalise(dto);
        return ResponseEntity.noContent().build();
    }

    @PutMapping("/recalcular-totais/{id}")
    public ResponseEntity<Void> recalcularTotais(@PathVariable int id) {
        // Unlike most mutations here, it answers 200 with an empty body rather than 204.
        service.recalcularTotais(id);
        return ResponseEntity.ok().build();
    }

    @PutMapping("/alterar-regional-para-corporativo/{isCor}")
    public ResponseEntity<Orcamento> alterarRegionalParaCorporativo(@PathVariable Boolean isCor, @RequestBody OrcamentoModelDTO dto) {
        // isCor is converted from its path text to Boolean by Spring; text it cannot convert fails
        // binding and the service is not called.
        Orcamento orcamentoSalvo = service.alterarRegionalParaCorporativo(isCor, dto);
        return ResponseEntity.ok(orcamentoSalvo);
    }

    @PatchMapping(value = "/habilitar-voucher")
    public ResponseEntity<Void> habilitarVoucher(@RequestBody final int id) {
        // The orcamento id arrives as a bare number in the body.
        service.habilitarVoucher(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/ajustar-parcial")
    public ResponseEntity<Void> ajustarParcial(@RequestBody int orcamentoId) {
        // Answers 200 with an empty body rather than 204.
        service.ajustarParcialOrcamento(orcamentoId);
        return ResponseEntity.ok().build();
    }

    @PatchMapping(value = "/itens/inverter-promocional")
    public ResponseEntity<Void> inverterPromocional(@RequestBody final int id) {
        // The id is sent as a bare number in the body.
        service.inverterPromocional(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/desabilitar-voucher")
    public ResponseEntity<Void> desabilitarVoucher(@RequestBody final int id) {
        // The id is sent as a bare number in the body.
        service.desabilitarVoucher(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/adicionar-voucher/{codigo}")
    public ResponseEntity<Void> adicionarVoucher(@PathVariable final String codigo, @RequestBody final int id){
        // codigo comes from the URL and the id from the body, and the service takes them in the
        // order (id, codigo).
        service.adicionarVoucher(id, codigo);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/remover-voucher")
    public ResponseEntity<ResponseEntity<Void>> removerVoucher(@RequestBody final int id) {
        // The body is always empty, and the status is 204 whenever removerVoucher returns without
        // throwing.
        service.removerVoucher(id);
        return ResponseEntity.noContent().build();
    }

    @PostMapping
    public ResponseEntity<Orcamento> criar(@RequestBody final OrcamentoModelDTO dto,final HttpServletResponse response) {
        // Answers 201 with no Location header, so clients must read the new record's id from the
        // returned entity.
        Orcamento entity = service.salvar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/criar-com-cliente")
    public ResponseEntity<Orcamento> criarComCliente(@RequestBody final OrcamentoModelDTO dto) {
        // Answers 201 with the entity returned by criarComCliente.
        Orcamento entity = service.criarComCliente(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/clonar-com-cliente")
    public ResponseEntity<Integer> clonarComCliente(@RequestBody final OrcamentoCloneDto dto) {
        // Only the clone's id is returned, as a bare integer in a 201 response.
        int idClone = service.clonarComCliente(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(idClone);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id) {
        // Answers 204 whenever deletar returns without throwing; this method does not check
        // whether a row existed.
        service.deletar(id);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/itens/itens-cabecalho-aprovador/{idOrcamento}")
    public ResponseEntity<List<OrcamentoItemAprovadorListDto>> listarItensCabecalhoAprovador(@PathVariable int idOrcamento) {
        // Returns an unpaged List for a single orcamento.
        return ResponseEntity.ok(service.listarItensCabecalhoAprovador(idOrcamento));
    }


    @PutMapping(value = "/itens")
    public ResponseEntity<OrcamentoItem> atualizar(@RequestBody OrcamentoItemModelDto dto) {
        // Java overload of atualizar; the /itens path separates it from the header PUT, and the
        // service applies its checks before saving.
        OrcamentoItem tpSalvo = service.atualizarItemComValidacoes(dto);
        return ResponseEntity.ok(tpSalvo);
    }

    @PatchMapping("/itens/atribuir-gerar-pedido/{id}/{gerarPedido}")
    public ResponseEntity<OrcamentoItem> atribuirGerarPedido(@PathVariable int id, @PathVariable Boolean gerarPedido, final HttpServletResponse response) {
        // gerarPedido is converted from path text to Boolean; the response is 201 even though an
        // existing item is modified.
        OrcamentoItem itemSalvo = service.atribuirItemGerarPedido(id, gerarPedido);
        return ResponseEntity.status(HttpStatus.CREATED).body(itemSalvo);
    }

    @PatchMapping(value = "/itens/{itemId}/alterar-reserva")
    public ResponseEntity<Void> alterarReservaItem(@PathVariable final int itemId, @RequestBody final String reservaCodigo) {
        // reservaCodigo is the raw body text, bound the same way as the other String bodies.
        service.alterarReservaItem(itemId, reservaCodigo);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/itens/limpar-reserva")
    public ResponseEntity<Void> limparReservaItem(@RequestBody final int itemId) {
        // The item id is sent as a bare number in the body.
        service.limparReservaItem(itemId);
        return ResponseEntity.noContent().build();
    }

    @PostMapping(value = "/itens/{orcamentoId}/criar-reserva")
    public ResponseEntity<Void> criarReserva(@PathVariable int orcamentoId, @RequestBody int reservaId) {
        // The orcamento id comes from the path and the reserva id as a bare number in the body;
        // the response has no body.
        service.criarItemComReserva(orcamentoId, reservaId);
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    @PatchMapping(value = "/itens/{id}/quantidade")
    public ResponseEntity<Void> atualizarItemQuantidade(@PathVariable int id, @RequestBody int qnt) {
        // The controller does not check qnt, so zero or negative values reach the service.
        service.atualizarItemQuantidade(id, qnt);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/itens/{id}/acre-desc-porcentagem")
    public ResponseEntity<Void> atualizarItemAcreDescPorcentagem(@PathVariable int id, @RequestBody BigDecimal acreDescPorcentagem) {
        // The body is a bare JSON number such as 5.5, read as a BigDecimal; no range check is done
        // here.
        service.atualizarItemAcreDescPorcentagem(id, acreDescPorcentagem);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/itens/{id}/desc-ante-porcentagem")
    public ResponseEntity<Void> atualizarItemDescAntPorcentagem(@PathVariable int id, @RequestBody BigDecimal descPorcentagem) {
        // Same bare-number BigDecimal binding as the acre-desc endpoint.
        service.atualizarItemDescAntPorcentagem(id, descPorcentagem);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/itens/{id}/preco-venda")
    public ResponseEntity<Void> atualizarItemPrecoVenda(@PathVariable int id, @RequestBody BigDecimal precoVenda) {
        // Same bare-number BigDecimal binding as the other item price fields.
        service.atualizarItemPrecoVenda(id, precoVenda);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/itens/{id}/numero-pedido-compra")
    public ResponseEntity<Void> atualizarNumeroPedidoCompra(@PathVariable int id, @RequestBody(required = false) String numPedCom) {
        // With required = false, an empty body binds null and null is passed on, so a caller can
        // clear the value.
        service.atualizarNumeroPedidoCompra(id, numPedCom);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/itens/{id}/item-pedido-compra")
    public ResponseEntity<Void> atualizarItemPedidoCompra(@PathVariable int id, @RequestBody(required = false) String itemPedCom) {
        // Same optional-body handling as the purchase-order number: an empty body passes null.
        service.atualizarItemPedidoCompra(id, itemPedCom);
        return ResponseEntity.noContent().build();
    }

    @PostMapping(value = "/itens")
    public ResponseEntity<OrcamentoItem> criar(@RequestBody OrcamentoItemModelDto dto, final HttpServletResponse response) {
        // Calls salvarOuAtualizarItem, and the status is 201 whichever path the service takes.
        OrcamentoItem entity = service.salvarOuAtualizarItem(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping(value = "/itens/criar-recalculo")
    public ResponseEntity<OrcamentoItem> criarItemComRecalculoHead(@RequestBody OrcamentoItemFormDto dto) {
        // Takes an OrcamentoItemFormDto instead of the model DTO used by POST /itens.
        OrcamentoItem entity = service.criarItemHead(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @DeleteMapping("/itens/recalculo/{id}")
    public ResponseEntity<Void> deletarItem(@PathVariable int id) {
        // Under /itens/recalculo, the deletion goes through deletarItemRecalculo and answers 204.
        service.deletarItemRecalculo(id);
        return ResponseEntity.noContent().build();
    }

}
