/*
 * Exposes Pedido and PedidoItem operations over HTTP under /pedidos. Each handler passes its
 * inputs straight to the one injected PedidoService: path variables, a filter bound from the query
 * string plus a Pageable, or a request body. The result is wrapped in a ResponseEntity. The
 * controller keeps no state besides the service, so its own work is picking the status code: 200
 * for reads and most updates, 201 for creations and several patches, and 204 for removals and
 * checks that send no body. Only the PDF download sets extra headers, and only atualizarCalcular
 * and recalcularTotais make two service calls, in a fixed order.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.common.TimeLineDTO;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoFiscalListDTO;
import com.talmevel.plataforma.dto.list.PedidoMarketingItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoRastreamentoListDto;
import com.talmevel.plataforma.dto.list.PedidoRepresentanteListDTO;
import com.talmevel.plataforma.dto.model.PedidoItemModelDto;
import com.talmevel.plataforma.dto.model.PedidoModelDTO;
import com.talmevel.plataforma.dto.report.PedidoItemReportDto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.service.PedidoService;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Set;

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
@RequestMapping("/pedidos")
public class PedidoController {

    /**
     * Set once by the constructor and never reassigned; every endpoint in the class delegates to
     * it.
     */
    private final PedidoService service;

    /**
     * Constructor injection; with a single constructor Spring would also inject without the
     * annotation.
     */
    @Autowired
    public PedidoController(PedidoService service) {
        this.service = service;
    }

    /**
     * Replies 204 with no body once the service call returns; an exception from the service
     * propagates instead, so the client never sees 204 for a failed removal.
     */
    @DeleteMapping("/itens/{id}")
    public ResponseEntity<Void> removerItem(@PathVariable int id) {
        service.deletarItem(id);

        return ResponseEntity.noContent().build();
    }

    @GetMapping
    public ResponseEntity<PagedModel<Pedido>> pesquisar(PedidoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * Overloads pesquisar with a PedidoItemFilter; Java tells the two apart by parameter types,
     * Spring by the /itens path.
     */
    @GetMapping("/itens")
    public ResponseEntity<PagedModel<PedidoItem>> pesquisar(PedidoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarItem(filtro, pageable));
    }

    /**
     * Shares its name with the order-level listarParaMargem below and is split from it only by
     * path and filter type; this one pages MargemItemListDTO rows.
     */
    @GetMapping("/itens/listar-para-margem")
    public ResponseEntity<PagedModel<MargemItemListDTO>> listarParaMargem(PedidoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItensParaMargem(filtro, pageable));
    }

    @GetMapping("/itens/cabecalho")
    public ResponseEntity<PagedModel<PedidoItem>> pesquisarItensCabecalho(PedidoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItensCabecalho(filtro, pageable));
    }

    /**
     * Takes no Pageable and returns a plain List, so the response holds everything the service
     * returns for the filter in one body.
     */
    @GetMapping("/itens/cabecalho-export")
    public ResponseEntity<List<PedidoItemReportDto>> listarItensCabecalhoExport(PedidoItemFilter filtro) {
        return ResponseEntity.ok(service.listarItensCabecalhoExport(filtro));
    }

    @GetMapping("/exibir-pedido-pdf/{id}")
    public ResponseEntity<Resource> exibirPdf(@PathVariable int id) {
        var resource = service.criarPdf(id);
        var headers = new HttpHeaders();
        // The file name is the resource's name followed by .pdf. A resource named 123 gives
        // attachment; filename=123.pdf, and the attachment disposition makes browsers save the
        // file rather than display it inline.
        headers.add(HttpHeaders.CONTENT_DISPOSITION, String.format("attachment; filename=%s.pdf", resource.getFilename()));
        headers.add(HttpHeaders.CONTENT_TYPE, "application/pdf");
        // Browsers let cross-origin scripts read only safelisted response headers, so
        // Content-Disposition must be exposed for a browser client to read the file name.
        headers.add("Access-Control-Expose-Headers", HttpHeaders.CONTENT_DISPOSITION);

        return ResponseEntity.ok().headers(headers).body(resource);
    }

    /**
     * Any result of the stock check is ignored, so a failed check can only reach the client as an
     * exception; normal return yields 204.
     */
    @GetMapping("/itens/validar-estoque/{id}")
    public ResponseEntity<Void> validarEstoque(@PathVariable int id) {
        service.validarQuantidadeVendidaComSaldoEstoque(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Returns the service's Boolean with status 200 whatever its value.
     */
    @GetMapping("/itens/venda-corporativa-desabilitada/{id}")
    public ResponseEntity<Boolean> vendaCorporativaDesabilitada(@PathVariable int id) {
        return ResponseEntity.ok(service.isVendaCorporativaDesabilitada(id));
    }

    @GetMapping("/listar-para-fiscal")
    public ResponseEntity<PagedModel<PedidoFiscalListDTO>> listarParaFiscal(PedidoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarFiscal(filtro, pageable));
    }

    @GetMapping("/listar-para-representante")
    public ResponseEntity<PagedModel<PedidoRepresentanteListDTO>> listarParaRepresentante(PedidoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarRepresentante(filtro, pageable));
    }

    @GetMapping("/listar-para-margem")
    public ResponseEntity<PagedModel<MargemCabecalhoListDTO>> listarParaMargem(PedidoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarParaMargem(filtro, pageable));
    }

    /**
     * The body is a Set, so the JSON array has no duplicates under the DTO's equality, and its
     * element order is that of the set the service builds.
     */
    @GetMapping("/time-line-rastreamento/{id}")
    public ResponseEntity<Set<TimeLineDTO>> timeLineRastreamento(@PathVariable int id) {
        return ResponseEntity.ok(service.getTimeLineRastreamento(id));
    }

    @GetMapping("/carregar/{id}")
    public ResponseEntity<Pedido> carregarPedidoCompleto(@PathVariable int id) {
        return ResponseEntity.ok(service.carregarCompleto(id));
    }

    @GetMapping("/listar-para-rastreamento")
    public ResponseEntity<PagedModel<PedidoRastreamentoListDto>> listarParaRastreamento(PedidoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarRastreamento(filtro, pageable));
    }

    @GetMapping("/listar-itens-marketing")
    public ResponseEntity<PagedModel<PedidoMarketingItemListDTO>> listarItensMarketing(PedidoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItensMarketing(filtro, pageable));
    }

    @GetMapping("/carregar-usuario/{id}/{idUsuario}")
    public ResponseEntity<Pedido> carregarUsuarioAsync(@PathVariable int id, @PathVariable int idUsuario) {
        return ResponseEntity.ok(service.carregarUsuario(id, idUsuario));
    }

    /**
     * Spring prefers literal segments over the {id} pattern, so GET /pedidos/itens or
     * /pedidos/is-registered never lands here. A non-numeric segment that matches no other route
     * fails int conversion with 400.
     */
    @GetMapping("/{id}")
    public ResponseEntity<Pedido> buscarPorId(@PathVariable int id) {
        return ResponseEntity.ok(service.buscarPorId(id));
    }

    /**
     * Unlike /itens/validar-estoque/{id}, this calls the service's Itens variant with a fixed
     * false second argument; it still replies 204 on normal return.
     */
    @GetMapping("/validar-estoque/{id}")
    public ResponseEntity<Void> validarEstoqueAsync(@PathVariable int id) {
        service.validarItensQuantidadeVendidaComSaldoEstoque(id, false);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/bonificacao-do-pedido/{id}")
    public ResponseEntity<Pedido> buscarPorBonificacaoDoPedido(@PathVariable int id) {
        return ResponseEntity.ok(service.buscarBonificacaoDaVenda(id));
    }

    @GetMapping("/marketing-da-venda/{id}")
    public ResponseEntity<Pedido> buscarMarketingDaVenda(@PathVariable int id) {
        return ResponseEntity.ok(service.buscarMarketingDaVenda(id));
    }

    /**
     * The Long comes back as a bare JSON number, in seconds as computed by the service.
     */
    @GetMapping("/estimativa-recalculo-segundos/{id}")
    public ResponseEntity<Long> estimativaRecalculoSegundos(@PathVariable int id) {
        return ResponseEntity.ok(service.estimarRecalculoTotalSegundos(id));
    }

    @GetMapping("/bloqueio-margem/{id}")
    public ResponseEntity<Boolean> bloqueioMargem(@PathVariable int id) {
        return ResponseEntity.ok(service.isItensComBloqueioMargem(id));
    }

    /**
     * This probe and the two below share one shape: id in, Boolean from the service out, always
     * status 200.
     */
    @GetMapping("/produto-padrao-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoPadraoDesabilitado(@PathVariable int id) {
        return ResponseEntity.ok(service.isNotHabilitadoProdutoPadrao(id));
    }

    @GetMapping("/produto-one-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoOneDesabilitado(@PathVariable int id) {
        return ResponseEntity.ok(service.isNotHabilitadoProdutoOne(id));
    }

    @GetMapping("/produto-pro-desabilitado/{id}")
    public ResponseEntity<Boolean> produtoProDesabilitado(@PathVariable int id) {
        return ResponseEntity.ok(service.isNotHabilitadoProdutoPro(id));
    }

    /**
     * If the service returns null, ok(null) still produces a 200, with an empty body.
     */
    @GetMapping("/id-marketing/{id}")
    public ResponseEntity<Integer> getIdPedidoMarketing(@PathVariable int id) {
        return ResponseEntity.ok(service.getIdPedidoMarketing(id));
    }

    @PutMapping
    public ResponseEntity<Pedido> atualizar(@RequestBody PedidoModelDTO dto) {
        return ResponseEntity.ok(service.atualizar(dto));
    }

    @PutMapping("/itens")
    public ResponseEntity<PedidoItem> atualizarItens(@RequestBody PedidoItemModelDto dto) {
        return ResponseEntity.ok(service.atualizarItemComValidacoes(dto));
    }

    @PatchMapping("/itens/{itemId}/alterar-reserva")
    public ResponseEntity<Void> alterarReservaItem(@PathVariable int itemId, @RequestBody String reservaCodigo) {
        service.alterarReservaItem(itemId, reservaCodigo);
        return ResponseEntity.ok().build();
    }

    @PutMapping("/itens/atualizar-recalculo")
    public ResponseEntity<PedidoItem> atualizarRecalculo(@RequestBody PedidoItemModelDto dto) {
        return ResponseEntity.ok(service.atualizarItemComRecalculoHead(dto));
    }

    @PutMapping("/itens/calcular-imposto/{id}/")
    public ResponseEntity<PedidoItem> calcularImposto(@PathVariable int id) {
        return ResponseEntity.ok(service.calcularImpostoItem(id));
    }

    /**
     * Order is fixed: recalcularTotais(dto) runs only after atualizarCalcular returns, and only
     * the recalculation's result is sent back.
     */
    @PutMapping("/atualizar-calcular")
    public ResponseEntity<Pedido> atualizarCalcular(@RequestBody PedidoModelDTO dto) {
        service.atualizarCalcular(dto);
        return ResponseEntity.ok(service.recalcularTotais(dto));

    }

    @PutMapping("/alterar-amostrar-transportadora-retira/{id}")
    public ResponseEntity<Pedido> alterarAmostrarTransportadoraRetira(@PathVariable int id) {
        Pedido pedido = service.alterarAmostrarTransportadoraRetira(id);
        return ResponseEntity.ok(pedido);
    }

    @PutMapping("/alterar-amostrar-transportadora-padrao/{id}")
    public ResponseEntity<Pedido> alterarAmostrarTransportadoraPadrao(@PathVariable int id) {
        Pedido pedido = service.alterarAmostrarTransportadoraPadrao(id);
        return ResponseEntity.ok(pedido);
    }

    @PatchMapping("/integrar-mensagem-fiscal")
    public ResponseEntity<Pedido> integrarMensagemFiscal(@RequestBody PedidoModelDTO dto) {
        return ResponseEntity.ok(service.integrarMensagemFiscal(dto));
    }

    /**
     * The raw body text is passed as mensagem together with the path id.
     */
    @PatchMapping("/deletar-mensagem-fiscal/{id}")
    public ResponseEntity<Pedido> deletarMensagemFiscal(@PathVariable int id, @RequestBody String mensagem) {
        return ResponseEntity.ok(service.deletarMensagemFiscal(id, mensagem));
    }

    @PatchMapping("/itens/inverter-promocional")
    public ResponseEntity<Void> inverterPromocional(@RequestBody int id) {
        service.inverterPromocional(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Takes the same bare-number body as inverterPromocional, but replies 200 with no body instead
     * of 204.
     */
    @PatchMapping("/itens/limpar-reserva")
    public ResponseEntity<Void> limparReservaItem(@RequestBody int itemId) {
        service.limparReservaItem(itemId);
        return ResponseEntity.ok().build();
    }

    /**
     * This, integrarAprovador and integrar below follow one pattern: a PUT carrying only the id,
     * returning whatever Pedido the service gives back.
     */
    @PutMapping("/integrar-fiscal/{id}")
    public ResponseEntity<Pedido> integrarFiscal(@PathVariable int id) {
        return ResponseEntity.ok(service.integrarFiscal(id));
    }

    @PutMapping("/integrar-aprovador/{id}")
    public ResponseEntity<Pedido> integrarAprovador(@PathVariable int id) {
        return ResponseEntity.ok(service.integrarAprovador(id));
    }

    @PutMapping("/integrar/{id}")
    public ResponseEntity<Pedido> integrar(@PathVariable int id) {
        return ResponseEntity.ok(service.integrar(id));
    }

    /**
     * The value from recalcularTotais(id) is discarded; the response is whatever loadFetchAll(id)
     * returns after the recalculation call finishes.
     */
    @PutMapping("/recalcular-totais/{id}")
    public ResponseEntity<Pedido> recalcularTotais(@PathVariable int id) {
        service.recalcularTotais(id);
        return ResponseEntity.ok(service.loadFetchAll(id));
    }

    /**
     * isCor is converted from the path segment, so the URL ends in /true or /false; other text
     * fails conversion with 400.
     */
    @PutMapping("/alterar-regional-para-corporativo/{isCor}")
    public ResponseEntity<Pedido> alterarRegionalParaCorporativo(@PathVariable boolean isCor, @RequestBody PedidoModelDTO dto) {
        return ResponseEntity.ok(service.alterarRegionalParaCorporativo(isCor, dto));
    }

    /**
     * Replies 201 Created with the saved entity in the body; no Location header is set.
     */
    @PostMapping
    public ResponseEntity<Pedido> criar(@RequestBody PedidoModelDTO dto) {
        var entity = service.salvar(dto);

        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/itens")
    public ResponseEntity<PedidoItem> criarItem(@RequestBody PedidoItemModelDto dto) {
        var entity = service.salvarOuAtualizarItem(dto);

        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/itens/criar-recalculo")
    public ResponseEntity<PedidoItem> criarRecalculo(@Valid @RequestBody PedidoItemModelDto item) {
        PedidoItem itemSalvo = service.criarItemComRecalculoHead(item);
        return ResponseEntity.status(HttpStatus.CREATED).body(itemSalvo);
    }

    /**
     * Both ids come from the path, reservation first, and reach the service in that same order.
     */
    @PostMapping("/itens/criar-reserva/{idReserva}/{idPedido}")
    public ResponseEntity<PedidoItem> criarReserva(@PathVariable int idReserva, @PathVariable int idPedido) {
        PedidoItem itemSalvo = service.criarItemComReserva(idReserva, idPedido);
        return ResponseEntity.status(HttpStatus.CREATED).body(itemSalvo);
    }

    @PostMapping("/amostra")
    public ResponseEntity<Pedido> criarAmostra(@RequestBody PedidoModelDTO dto) {
        var entity = service.salvarAmostra(dto);

        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    /**
     * The body is a bare JSON true or false. The reply is 201 with no body, so the client gets
     * nothing back identifying what the service created.
     */
    @PostMapping("/criar-varios-base-orcamento/{orcamentoId}")
    public ResponseEntity<Void> criarVariosComOrcamento(@PathVariable int orcamentoId, @RequestBody boolean integrarAutomatico) {
        service.criarVariosComBaseOrcamentoSchedule(orcamentoId, integrarAutomatico);

        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    @PostMapping("/criar-bonificacao/{id}")
    public ResponseEntity<Pedido> criarBonificacao(@PathVariable int id) {
        Pedido pedidoSalvo = service.criarBonificacao(id);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedidoSalvo);
    }

    @PostMapping("/criar-marketing/{id}")
    public ResponseEntity<Pedido> criarMarketing(@PathVariable int id) {
        Pedido pedidoSalvo = service.criarMarketing(id);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedidoSalvo);
    }

    @PostMapping("/criar-item-marketing/{idPedido}/{idProdudo}")
    public ResponseEntity<PedidoItem> criarItemMarketing(@PathVariable int idPedido, @PathVariable int idProdudo) {
        PedidoItem pedidoSalvo = service.criarItemMarketing(idPedido, idProdudo);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedidoSalvo);
    }

    /**
     * PATCH on this path makes the identical service call as the POST above and also replies 201,
     * so the two verbs behave the same.
     */
    @PatchMapping("/criar-item-marketing/{idPedido}/{idProdudo}")
    public ResponseEntity<PedidoItem> alterarItemMarketing(@PathVariable int idPedido, @PathVariable int idProdudo) {
        PedidoItem pedidoSalvo = service.criarItemMarketing(idPedido, idProdudo);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedidoSalvo);
    }

    /**
     * First of three atualizarMotivo overloads, told apart by their second parameter type; this
     * one passes a bare integer body to alterarQuantidadeItem.
     */
    @PatchMapping("/alterar-quantidade-item-marketing/{id}")
    public ResponseEntity<PedidoItem> atualizarMotivo(@PathVariable int id, @RequestBody int quantidade) {
        PedidoItem pedidoSalvo = service.alterarQuantidadeItem(id, quantidade);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedidoSalvo);
    }

    /**
     * motivo is converted from the path segment to the MotivoType constant of that name; text
     * matching no constant fails with 400 before the service runs.
     */
    @PatchMapping("/atualizar-motivo/{id}/{motivo}")
    public ResponseEntity<Pedido> atualizarMotivo(@PathVariable int id, @PathVariable MotivoType motivo) {
        Pedido pedidoSalvo = service.atualizarMotivo(id, motivo);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedidoSalvo);
    }

    /**
     * Shares the atualizarMotivo name with the two handlers above; here the raw body text is
     * passed to atualizarMensagemNota.
     */
    @PatchMapping("/atualizar-mensagem-nota/{id}")
    public ResponseEntity<Pedido> atualizarMotivo(@PathVariable int id, @RequestBody String mensagem) {
        Pedido pedido = service.atualizarMensagemNota(id, mensagem);
        return ResponseEntity.status(HttpStatus.CREATED).body(pedido);
    }

    /**
     * The filter is bound from query parameters as in pesquisar; the literal /is-registered path
     * takes precedence over /{id}.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(PedidoFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }

    /**
     * Separate from DELETE /itens/{id}; this id goes to service.delete, and 204 follows only a
     * normal return.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id) {
        service.delete(id);

        return ResponseEntity.noContent().build();
    }
}
