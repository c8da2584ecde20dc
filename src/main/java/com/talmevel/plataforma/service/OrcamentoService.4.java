package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.SalesComponent;
import com.talmevel.plataforma.dto.list.OrcamentoListDto;
import com.talmevel.plataforma.dto.model.OrcamentoModelDTO;
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.cliente.ClienteBloqueadoParaCondPagPrazoException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoAbaixoParcelaMinimaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;
    private final OrcamentoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final ReservaRepository reservaRepository;
    private final CondicaoPagamentoRepository condPagRepository;
    private final ProdutoRepository produtoRepository;
    private final PedidoItemRepository pedidoItemRepository;
    private final RepresentanteRepository representanteRepository;
    private final PedidoRepository pedidoRepository;
    private final ParametroRepository parametroRepository;
    private final ClienteProdutoRepository clienteProdutoRepository;
    private final AuthService authService;
    private final SolicitacaoService solicitacaoService;
    private final VoucherRepository voucherRepository;

    private final SalesComponent salesComponent;

    public PagedModel<OrcamentoListDto> listar(OrcamentoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarCliente();
        filtro.carregarCondicaoPagamento();
        RepresentanteFilter rep = filtro.getRepresentante();
        // A user who is regional manager of a regional that is not set to sell to the client's
        // regional sees quotes by that managed regional. If not, users in Diretoria,
        // AdministradorComercial or SAC get the user filter cleared and so see every
        // representative.
        if (rep != null && rep.getIdUsuario() != null) {
            RegionalFilter filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            RepresentanteFilter filtroRep = new RepresentanteFilter(rep.getIdUsuario());
            filtroRep.setRegionalRepresentante(filtroRegional);
            filtroRep.setGerenteRegional(new RepresentanteFilter(rep.getIdUsuario()));
            if (representanteRepository.exists(filtroRep)) {
                filtro.getRepresentante().setRegionalGerente(filtroRegional);
            } else {
                if (authService.hasAnyGroups(rep.getIdUsuario(), "Diretoria", "AdministradorComercial", "SAC")) {
                    filtro.getRepresentante().setIdUsuario(null);
                }
            }
        }

        return new PagedModel<>(orcamentoRepository.findAllDto(filtro, pageable));
    }

    public Orcamento buscarUnico(final Orcamento orcamento) {
        if (orcamento == null) {
            return null;
        }
        return buscarUnico(orcamento.toFilter());
    }

    public Orcamento buscarUnico(final OrcamentoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        // Throws NoSuchElementException when nothing matches. Only a null filter gives null.
        return orcamentoRepository.findOne(filtro).orElseThrow();
    }

    public CondicaoPagamento buscarCondicaoPagamento(final Orcamento orcamento) {
        if (orcamento == null) {
            return null;
        }
        return buscarCondicaoPagamento(orcamento.toFilter());
    }

    public CondicaoPagamento buscarCondicaoPagamento(final OrcamentoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        filtro.carregarCondicaoPagamento();
        return buscarUnico(filtro).getCondicaoPagamento();
    }

    public Orcamento buscarPorId(final int id) {
        return orcamentoRepository.findById(id).orElseThrow();
    }

    /**
     * Loads by id when there is one, otherwise by the other filter fields. Any failure, including
     * not found, is logged at debug level and gives null.
     */
    public Orcamento carregarOuLimpar(Orcamento orcamento) {
        if (orcamento != null) {
            try {
                if (orcamento.getId() != null) {
                    return buscarPorId(orcamento.getId());
                }

                return buscarUnico(orcamento);
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
            }
        }
        return null;
    }

    /**
     * Estimate only: ten seconds per item, with at least one item counted. An empty quote gives
     * 10, and 25 items give 250.
     */
    public long estimarRecalculoTotalSegundos(final int id) {
        OrcamentoItemFilter filtroItem = new OrcamentoItemFilter();
        filtroItem.carregarOrcamento(id);

        long qntItens = itemRepository.count(filtroItem);
        if (qntItens <= 0) {
            qntItens = 1;
        }

        // estimate of ten seconds per item
        return qntItens * 10;
    }

    public void recalcularTotaisPeloItem(final int itemId) {
        recalcularTotais(orcamentoRepository.findOneId(new OrcamentoFilter(new OrcamentoItemFilter(itemId))));
    }

    public void recalcularTotais(final int orcamentoId) {
        OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);

        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(filter);
        itemFilter.setGerarPedido(true);
        // Only items marked gerarPedido count. If there are none, an empty sum is merged, so the
        // header totals are reset rather than kept.
        if (itemRepository.notExists(itemFilter)) {
            orcamento.mergeSum(new OrcamentoItemHeadSumDto());
        } else {
            OrcamentoItemHeadSumDto sum = itemRepository.headSum(itemFilter);
            orcamento.mergeSum(sum);
        }
        orcamento.fazerCalculoMargem();
        orcamentoRepository.saveAndFlush(orcamento);
    }

    private void recalcularTotaisPedido(final int idPedido) {
        recalcularTotaisPedido(new PedidoFilter(idPedido));
    }

    /**
     * Throws PedidoNotFoundException for a null filter or a missing order. Totals come from all
     * items, unlike quotes, which use gerarPedido items only.
     */
    private void recalcularTotaisPedido(final PedidoFilter filter) {
        if (filter == null || pedidoRepository.notExists(filter)) {
            throw new PedidoNotFoundException();
        }

        Pedido pedido = pedidoRepository.findOneOrElseThrow(filter);

        PedidoItemFilter itemFilter = new PedidoItemFilter(filter);
        if (pedidoItemRepository.notExists(itemFilter)) {
            pedido.mergeSum(new PedidoItemHeadSumDto());
        } else {
            PedidoItemHeadSumDto sum = pedidoItemRepository.headSum(itemFilter);
            pedido.mergeSum(sum);
        }
        pedido.fazerCalculoMargem();
        pedidoRepository.saveAndFlush(pedido);
    }

    /**
     * Sums only the item taxes into a new Imposto and sets it on the returned quote. Nothing is
     * saved here.
     */
    public Orcamento calcularImposto(final int id) {
        Orcamento orcamento = carregarItensNoHead(id);
        Imposto imposto = new Imposto();

        Set<OrcamentoItem> itens = orcamento.getItens();
        if (EmptyUtil.isNotEmpty(itens)) {
            for (OrcamentoItem i : itens) {
                imposto.somar(i.getImposto());
            }
        }

        orcamento.setImposto(imposto);
        orcamento.fazerCalculoMargem();

        return orcamento;
    }

    public void integrarParaAnalise(final OrcamentoModelDTO dto) {
        integrarParaAnalise(dto.id(), dto.integrarPedidoAutomatico());
    }

    /**
     * The order matters. The checks run before recalcularTotais, and the minimum installment is
     * checked only after the totals are recalculated, because that check reads the stored header
     * values.
     */
    public void integrarParaAnalise(final int id, final Boolean isIntegrarAutomatico) {
        parametroRepository.validateIntegrarPedidoTotvs();
        OrcamentoFilter filter = new OrcamentoFilter(id);

        orcamentoRepository.validateCanEditarComVoucher(filter);

        Set<Integer> idsProdutos = produtoRepository.findAllIdsSet(new ProdutoFilter(new OrcamentoItemFilter(filter)));
        clienteProdutoRepository.validarBloqueioVendaOrcamento(id, idsProdutos);
        validarTitulosEmAberto(id);
        validarBloqueioMargemOrcamento(id);

        hasVoucherOrcamento(id);
        validarSemRegional(id);
        validarSemTransportadora(id);

        recalcularTotais(id);

        validarParcelaMinima(id);
        verificarCubagemItem(id);

        // Runs the per-item stock check that decides each item's gerarPedido flag before the
        // payment-term and stock validations that follow.
        ajustarItensGerarPedido(id);

        salesComponent.validarOrcamentoCondPagPrazo(id);
        itemRepository.validarHeadSemQuantidadeItem(id);
        itemRepository.validarEstoqueItensOrcamento(id);

        clienteRepository.validateBloqueado(filter);
        validarValorMinimo(filter);

        // Reloads the full quote after all the checks, so the phase test and the save below act on
        // the state those steps left behind.
        Orcamento orcamento = carregarCompleto(id);
        orcamento.setIntegrarPedidoAutomatico(isIntegrarAutomatico);
        OrcamentoFaseCadastroType faseCadastro = orcamento.getFaseCadastro();

        if (faseCadastro == null) {
            throw new OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException();
        }

        if (faseCadastro.isFaseCadastroIncompativelParaIntegrarParaAnaliseException()) {
            throw new OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException(faseCadastro.getNome());
        }

        orcamento.limparItensSemGerarPedido();
        // With a margin block the quote goes to ANALISE. An approval request is created and stock
        // is held for the remaining items. Otherwise it goes to SINCRONISMO to be integrated
        // without approval.
        if (orcamento.isBloqueioMargem()) {
            ajustarItensGeracaoParcial(orcamento.getId());// SE O BLOQUEIO MARGEM = SIM e GERAÇÃO PARCIAL = SIM ent DEIXAR SOMENTE OS ITENS QUE JÁ PASSARAM NA VALIDAÇÃO

            orcamento.limparItensParaIntegracaoAprovacao();
            orcamento.fazerCalculoMargem();
            orcamento.setFaseCadastro(OrcamentoFaseCadastroType.ANALISE);

            // Saved through atualizar before the approval request and the stock hold, and those
            // two use the id of the saved entity.
            Orcamento entity = atualizar(id, orcamento);
            solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.ORCAMENTO);
            empenharFila(entity.getId());
        } else {
            orcamento.setFaseCadastro(OrcamentoFaseCadastroType.SINCRONISMO);//Para enviar para integração
            orcamentoRepository.saveAndFlush(orcamento);
        }
    }

    private void validarParcelaMinima(final int id) {
        OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }

        CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(filter);
        if (condPagRepository.notExists(condPagFilter)) {
            throw new CondicaoPagamentoNotFoundException();
        }

        BigDecimal valorParcela = orcamentoRepository.valorParcela(filter);
        BigDecimal parcelaMinima = parametroRepository.valorToBigDecimal("PARCELA_MINIMA");

        // Fails when the per-installment value is below the PARCELA_MINIMA parameter. The message
        // carries both values.
        if (CalculadoraBD.isBaseMenorValor(valorParcela, parcelaMinima)) {
            throw new OrcamentoAbaixoParcelaMinimaException(parcelaMinima.toString(), valorParcela.toString());
        }
    }

    private void validarCondPagamentoPrazo(final int orcamentoId) {
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoNotFoundException();
        }

        // Only clients tied to payment condition "149" are checked. For them, the quote's
        // condition must match the carregarListagemNovo filter.
        ClienteFilter clienteFilter = new ClienteFilter(orcamentoFilter, new CondicaoPagamentoFilter("149"));
        if (clienteRepository.notExists(clienteFilter)) {
            return;
        }

        CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(orcamentoFilter);
        condPagFilter.carregarListagemNovo();
        if (condPagRepository.notExists(condPagFilter)) {
            throw new ClienteBloqueadoParaCondPagPrazoException();
        }
    }

    /**
     * Only quotes in the VOUCHER phase must have a voucher linked. In any other phase this check
     * passes.
     */
    private void hasVoucherOrcamento(final int id) {
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(id);
        orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            return;
        }

        VoucherFilter filter = new VoucherFilter();
        filter.setOrcamento(orcamentoFilter);
        if (voucherRepository.notExists(filter)) {
            throw new VoucherNotFoundException();
        }
    }

    /**
     * Runs the stock check on every item id of the quote. An empty quote does nothing.
     */
    public void ajustarItensGerarPedido(final int idHead) {
        List<Integer> idItens = itemRepository.findAllIds(new OrcamentoItemFilter(new OrcamentoFilter(idHead)));
        if (EmptyUtil.isEmpty(idItens)) {
            return;
        }

        for (Integer id : idItens) {
            validarGerarPedidoComEstoque(id);
        }
    }

    public Orcamento carregarItensNoHead(final Orcamento orcamento) {
        if (orcamento == null || orcamento.getId() == null) {
            return null;
        }

        return carregarItensNoHead(orcamento.getId());
    }

    public Orcamento carregarItensNoHead(final int id) {
        OrcamentoFilter filtroHead = new OrcamentoFilter(id);
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filtroHead);
        orcamento.setItens(itemRepository.carregarItens(orcamento));

        return orcamento;
    }

    /**
     * Returns true when the quote's payment condition is not marked garantiaBanco. Otherwise it
     * returns true only if some item that will generate an order carries a margin block.
     */
    public boolean isItensComBloqueioMargem(final int id) {
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(id);
        CondicaoPagamentoFilter condicaoPagamentoFilter = new CondicaoPagamentoFilter(orcamentoFilter);
        condicaoPagamentoFilter.setGarantiaBanco(true);

        if (condPagRepository.notExists(condicaoPagamentoFilter)) {
            return true;
        }

        OrcamentoItemFilter filtroItem = new OrcamentoItemFilter();
        filtroItem.setOrcamento(orcamentoFilter);
        filtroItem.setBloqueioMargem(true);
        filtroItem.setGerarPedido(true);
        return itemRepository.exists(filtroItem);
    }

    public boolean isNotHabilitadoProdutoPadrao(final int id) {
        return !isHabilitadoProdutoPadrao(id);
    }

    /**
     * Returns false when there is no representative or no representative regional. It returns true
     * when the regional allows mixing, or when the quote has no items. Otherwise PRO items must be
     * absent.
     */
    public boolean isHabilitadoProdutoPadrao(final int id) {
        OrcamentoFilter filtro = new OrcamentoFilter(id);
        RepresentanteFilter filtroRep = new RepresentanteFilter();
        filtroRep.setRegionalRepresentante(new RegionalFilter());
        filtro.setRepresentante(filtroRep);

        Orcamento orcamento = buscarUnico(filtro);
        Representante representante = orcamento.getRepresentante();
        if (representante == null) {
            return false;
        }

        Regional regionalRep = representante.getRegionalRepresentante();
        if (regionalRep == null) {
            return false;
        }

        if (Boolean.TRUE.equals(regionalRep.getMisturarProdutosProEPadrao())) {
            return true;
        }

        OrcamentoItemFilter filtroItem = new OrcamentoItemFilter();
        ProdutoFilter filtroPrd = new ProdutoFilter();
        filtroItem.setOrcamento(new OrcamentoFilter(id));

        if (itemRepository.notExists(filtroItem)) {
            return true;
        }

        filtroPrd.setTipoPro(true);
        filtroItem.setProduto(filtroPrd);
        return itemRepository.notExists(filtroItem);
    }

    public boolean isNotHabilitadoProdutoPro(final int id) {
        return !isHabilitadoProdutoPro(id);
    }

    /**
     * With no items, a regional that allows mixing requires the quote's regional to match the
     * representative's. With items and mixing allowed, ONE items must be absent. Without mixing,
     * at least one PRO item must already be present.
     */
    public boolean isHabilitadoProdutoPro(final int id) {
        OrcamentoFilter filtro = new OrcamentoFilter(id);
        filtro.carregarRegional();
        filtro.carregarRepresentante();
        filtro.getRepresentante().carregarRegionalRepresentante();

        Orcamento orcamento = buscarUnico(filtro);

        Regional regionalOrc = orcamento.getRegional();
        if (regionalOrc == null) {
            return false;
        }

        Representante representante = orcamento.getRepresentante();
        if (representante == null) {
            return false;
        }

        Regional regionalRep = representante.getRegionalRepresentante();
        if (regionalRep == null) {
            return false;
        }

        OrcamentoItemFilter filtroItem = new OrcamentoItemFilter();
        ProdutoFilter filtroPrd = new ProdutoFilter();
        filtroItem.setOrcamento(new OrcamentoFilter(id));

        if (itemRepository.notExists(filtroItem)) {
            if (Boolean.TRUE.equals(regionalRep.getMisturarProdutosProEPadrao())) {
                return regionalOrc.getId().equals(regionalRep.getId());
            }
            return true;
        }

        if (Boolean.TRUE.equals(regionalRep.getMisturarProdutosProEPadrao())) {
            filtroPrd.setTipoOne(true);
            filtroItem.setProduto(filtroPrd);
            return itemRepository.notExists(filtroItem);
        }

        filtroPrd.setTipoPro(true);
        filtroItem.setProduto(filtroPrd);

        return itemRepository.exists(filtroItem);
    }

    public boolean isNotHabilitadoProdutoOne(final int id) {
        return !isHabilitadoProdutoOne(id);
    }

    /**
     * Only for clients flagged produtoOne, and they need a representative and a regional. Then it
     * is true when the quote has no items or no PRO items.
     */
    public boolean isHabilitadoProdutoOne(final int id) {
        OrcamentoFilter filtro = new OrcamentoFilter(id);
        filtro.carregarCliente();
        filtro.carregarRepresentante();
        filtro.getRepresentante().carregarRegionalRepresentante();

        Orcamento orcamento = buscarUnico(filtro);
        Cliente cliente = orcamento.getCliente();
        if (cliente == null) {
            return false;
        }

        if (Boolean.TRUE.equals(cliente.getProdutoOne())) {
            Representante representante = orcamento.getRepresentante();
            if (representante == null) {
                return false;
            }

            Regional regional = representante.getRegionalRepresentante();
            if (regional == null) {
                return false;
            }

            OrcamentoItemFilter filtroItem = new OrcamentoItemFilter();
            filtroItem.carregarOrcamento(id);
            if (itemRepository.notExists(filtroItem)) {
                return true;
            }

            ProdutoFilter filtroPrd = new ProdutoFilter();
            filtroPrd.setTipoPro(true);
            filtroItem.setProduto(filtroPrd);

            return itemRepository.notExists(filtroItem);
        }

        return false;
    }

    /**
     * Places a stock hold on every item of the quote. The stock change goes to the reservation
     * when the item has one, otherwise to the product itself, and the item is saved after either.
     */
    private void empenharFila(final int idHead) {
        Set<OrcamentoItem> itens = itemRepository.carregarItens(idHead);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        for (OrcamentoItem i : itens) {
            i.empenharEstoque();
            if (i.haveReserva()) {
                reservaRepository.update(i.getReserva());
            } else {
                produtoRepository.update(i.getProduto());
            }
            itemRepository.update(i);
        }
    }

    /**
     * Saves each item with saveAndFlush; on the first exception it logs and returns, so items
     * after the failing one keep their hold and earlier ones stay released.
     */
    private void liberarEmpenhoFila(final int idHead) {
        Set<OrcamentoItem> itens = itemRepository.carregarItens(idHead);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }

        for (OrcamentoItem i : itens) {
            try {
                i.liberarEmpenhoEstoque();
                if (i.haveReserva()) {
                    reservaRepository.saveAndFlush(i.getReserva());
                } else {
                    produtoRepository.saveAndFlush(i.getProduto());
                }
                itemRepository.saveAndFlush(i);
            } catch (Exception e) {
                LogUtil.consoleError(e);
                return;
            }
        }
    }

    public void empenharFilaPedido(final int idPedido) {
        Set<PedidoItem> itens = pedidoItemRepository.carregarItens(idPedido);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        for (PedidoItem i : itens) {
            i.empenharEstoque();
            if (i.haveReserva()) {
                reservaRepository.update(i.getReserva());
            } else {
                produtoRepository.update(i.getProduto());
            }
            pedidoItemRepository.update(i);
        }
    }

    public void liberarEmpenhoFilaPedido(final int idPedido) {
        Set<PedidoItem> itens = pedidoItemRepository.carregarItens(idPedido);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }

        // Every item is passed to liberarEmpenhoEstoque here and then again inside the loop below,
        // so each item gets the call twice before it is saved.
        itens.parallelStream().forEach(PedidoItem::liberarEmpenhoEstoque);

        for (PedidoItem i : itens) {
            i.liberarEmpenhoEstoque();
            if (i.haveReserva()) {
                reservaRepository.update(i.getReserva());
            } else {
                produtoRepository.update(i.getProduto());
            }
            pedidoItemRepository.update(i);
        }
    }

}
