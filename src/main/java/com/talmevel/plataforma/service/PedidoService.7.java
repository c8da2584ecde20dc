package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.CubagemInvalidaException;
import com.talmevel.plataforma.exception.CubagemItemAcimaMaximoException;
import com.talmevel.plataforma.exception.PrecoAbaixoLimiteMargemException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoInvalidaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoSemItensParaGerarPedidoException;
import com.talmevel.plataforma.exception.pedido.PedidoQuantidadeZeradaException;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

@Service
public class PedidoService {

    private final PedidoRepository pedidoRepository;
    private final PedidoItemRepository itemRepository;
    private final RegionalRepository regionalRepository;
    private final ClienteRepository clienteRepository;
    private final RepresentanteRepository representanteRepository;
    private final OrcamentoItemRepository orcamentoItemRepository;
    private final ProdutoRepository produtoRepository;
    private final OrcamentoRepository orcamentoRepository;
    private final ParametroRepository parametroRepository;
    private final AuthService authService;
	private final SolicitacaoService solicitacaoService;

    private Pedido verificarMarketingPedidoVenda(Pedido pedido) {
        if (pedido == null || pedido.getId() == null) {
            return pedido;
        }
        if (pedidoRepository.haveMarketingPedidoVenda(pedido.getId())) {
            Pedido marketing = pedidoRepository.filtrarMarketingDaVenda(pedido.getId());
            validarItensQuantidadeVendidaComSaldoEstoque(marketing.getId(), false);

            StringBuilder sb = new StringBuilder();

            sb.append("MKT PLAT: ").append(marketing.getId());
            if (StringUtils.isNotBlank(pedido.getMensagemNota())) {
                // If the note already carries a "MKT PLAT: " tag, the builder is cleared so the
                // existing note is kept as is and the tag is never written twice. Otherwise the
                // new tag is put in front of the old text, separated by a space.
                if (pedido.getMensagemNota().contains("MKT PLAT: ")) {
                    sb.setLength(0);
                } else {
                    sb.append(" ");
                }
                sb.append(pedido.getMensagemNota().trim());
            }
            pedido.setMensagemNota(sb.toString());

            if (marketing.isMarketingIntegrado()) {
                pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
            } else {
                sb.setLength(0);
                sb.append("PED PLAT: ").append(pedido.getId());
                if (StringUtils.isNotBlank(marketing.getMensagemNota())) {
                    // This uses the same rule as the sales order note: a marketing note that
                    // already has a "PED PLAT: " tag is kept unchanged.
                    if (marketing.getMensagemNota().contains("PED PLAT: ")) {
                        sb.setLength(0);
                    } else {
                        sb.append(" ");
                    }
                    sb.append(marketing.getMensagemNota().trim());
                }

                marketing.limparItensDeletados();
                // When every marketing item quantity adds up to zero, the marketing order is
                // dropped entirely. Its approval requests are deleted first, before the order
                // itself is deleted.
                if (itemRepository.isSomaQuantidadeIgualZero(marketing.getId())) {
                    Set<Solicitacao> solicitacoes = solicitacaoService.listar(marketing);
                    if (EmptyUtil.isNotEmpty(solicitacoes)) {
                        solicitacoes.forEach(solicitacaoService::deletar);
                    }
                    delete(marketing.getId());
                    // The sales order goes to SINCRONISMO only when no bonus order is attached to
                    // it. A bonus order still pending keeps it out of that phase.
                    if (!pedidoRepository.haveBonificacaoPedidoVenda(pedido.getId())) {
                        pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    }
                    pedido.setStatusAprovacaoMarketing(null);
                } else {
                    // Only the zero-quantity lines are soft-deleted here. The rest of the
                    // marketing order is then sent to ANALISE together with a new PEDIDO_MARKETING
                    // approval request.
                    Set<PedidoItem> itensZerados = marketing.getItensQntZerada();
                    if (EmptyUtil.isNotEmpty(itensZerados)) {
                        for (PedidoItem i : itensZerados) {
                            i.deletar();
                            itemRepository.update(i);
                        }
                    }
                    marketing.setMensagemNota(sb.toString());
                    marketing.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    // The marketing order takes its freight type and carrier from the sales order,
                    // so both ship under the same terms.
                    marketing.setTipoFrete(pedido.getTipoFrete());
                    marketing.setTransportadora(pedido.getTransportadora());
                    Pedido entityMkt = atualizarHead(marketing.getId(), marketing);
                    solicitacaoService.gerarComTipo(entityMkt.getId(), AprovadorSolicitacaoType.PEDIDO_MARKETING);
                    pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    pedido.setStatusAprovacaoMarketing(StatusAprovacaoType.ANALISE);
                }
            }
        } else if (pedido.canIntegrar()) {
           pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
        }

        // Every path except the null or no-id early return ends by persisting the sales order
        // header.
        return atualizarHead(pedido.getId(), pedido);
    }

    private void validarRepresentante(final Pedido pedido) {
        if (pedido == null || pedido.getCliente() == null) {
            return;
        }
        Cliente cliente = pedido.getCliente();
        // Sample orders with no representative, or whose representative's user is in the "SAC"
        // group, are reassigned to the representative with code "000978". The client's regional is
        // used only when the order has none.
        if (pedido.isAmostra() && ((pedido.getRepresentante() == null) || authService.hasGroup(pedido.getRepresentante().getIdUsuario(), "SAC"))) {
                RepresentanteFilter repFiltro = new RepresentanteFilter();
                repFiltro.setCodigo_SA3010("000978");
                pedido.setRepresentante(representanteRepository.findOneOrElseThrow(repFiltro));
                if (pedido.getRegional() == null) {
                    pedido.setRegional(cliente.getRegional());
                }
        } else if (pedido.getRepresentante() != null && cliente != null) {
            // The client is reloaded when its carrier is missing or has no id.
            if (cliente.getTransportadora() == null || cliente.getTransportadora().getId() == null) {
                cliente = clienteRepository.load(cliente);
            }
            RepresentanteFilter representanteFiltro = pedido.getRepresentante().toFilter();
            representanteFiltro.carregarRegionalRepresentante();
            Representante representante = representanteRepository.findOneOrElseThrow(representanteFiltro);
            Regional regional = representante.getRegionalRepresentante();
            if (regional != null) {
                // The order takes the client's regional only when the representative's regional
                // allows selling into the client's regional. Otherwise it takes the
                // representative's own regional. If the representative has no regional, the
                // order's regional is left unchanged.
                if (regional.isVendaParaRegionalCliente() && cliente != null) {
                    pedido.setRegional(cliente.getRegional());
                } else {
                    pedido.setRegional(regional);
                }
            }
            pedido.setRepresentante(representante);
        }
    }

    private void ajustarItensOrcamentoGeracaoParcial(final int idOrcamento) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        filtro.setPedidoParcial(true);
        // Nothing is done unless the quote has items marked both to generate an order and as
        // partial.
        if (orcamentoItemRepository.notExists(filtro)) {
            return;
        }

        RegionalFilter filtroRegional = new RegionalFilter();
        filtroRegional.carregarRepresentante();
        filtroRegional.getRepresentante().carregarOrcamento(idOrcamento);

        Regional regional = regionalRepository.findOneOrElseThrow(filtroRegional);

        Set<OrcamentoItem> itens = orcamentoItemRepository.findAllSet(filtro);
        for (OrcamentoItem item : itens) {
            Reserva reserva = item.getReserva();
            // The available quantity comes from the reservation's original quantity when a
            // reservation exists. Otherwise it comes from the product's internal stock, cast to
            // int.
            int estoque = reserva != null ? reserva.getQuantidadeOriginal().intValue() : (int) produtoRepository.estoqueInterno(item.getProduto().getId());
            // Regionals that allow selling outside the multiple take the full available quantity.
            // The others are adjusted by the item to fit its sales multiple.
            if (regional.isVendaPermitidaForaMultiplo()) {
                item.setQuantidadeVenda(estoque);
            } else {
                item.ajustarQuantidadeVendaDentroMultiplo(estoque);
            }
            // Cubage is recalculated after the quantity changes, so the stored cubage matches the
            // new quantity.
            item.calcularCubagem();
            orcamentoItemRepository.update(item.toFilter(), item);
        }
    }

    private boolean isBonificacaoJaIntegrada(final PedidoFaseCadastroType faseCadastro) {
        if (faseCadastro == null) {
            return false;
        }
        return switch (faseCadastro) {
            // Every phase listed here counts as already integrated. Null and any unlisted phase
            // count as not integrated.
            case SINCRONISMO, IMPORTADO_PROTHEUS, PROCESSANDO, AGUARDANDO_FATURAMENTO, FINANCEIRO, FISCAL, AJUSTE_FISCAL, FATURADO, LOGISTICA, FINALIZADO, CREDITO  -> true;
            default -> false;
        };
    }

    private List<Pedido> criarVariosPedidos(final int idHead) {
        OrcamentoFilter filtro = new OrcamentoFilter(idHead);
        if (orcamentoRepository.notExists(filtro)) {
            return Collections.emptyList();
        }

        Orcamento orcamento = orcamentoRepository.findOneFetchAll(filtro);
        orcamento.setItens(orcamentoItemRepository.carregarItens(orcamento));

        Cliente cliente = orcamento.getCliente();
        if (cliente == null) {
            throw new CondicaoPagamentoInvalidaException("Cliente em branco, não é possível validar os títulos!");
        }

        // A client with open titles can still get orders, but only with payment condition code
        // "149". A missing condition is rejected.
        if (isTitulosEmAbertoCliente(cliente.getId())) {
            CondicaoPagamento condPag = orcamento.getCondicaoPagamento();
            if (condPag == null || !"149".equals(condPag.getCodigo_SE4010())) {
                throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto1!");
            }
        }

        orcamento.limparItensParaIntegracao();
        if (EmptyUtil.isEmpty(orcamento.getItens())) {
            throw new OrcamentoSemItensParaGerarPedidoException();
        }

        // The maximum cubage parameter is read once here and passed down through the recursive
        // order splitting.
        BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        criarPedidos(orcamento, orcamento.getItens(), cubMax);

        // Only quotes in the edit phase change phase here. They become FINALIZADO when every item
        // has gone into an order, and PARCIAL otherwise.
        if (orcamento.isFaseCadastroEdicao()) {
            if (orcamentoItemRepository.isTodosItensGeradosNoPedido(idHead)) {
                orcamento.setFaseCadastro(OrcamentoFaseCadastroType.FINALIZADO);
            } else {
                orcamento.setFaseCadastro(OrcamentoFaseCadastroType.PARCIAL);
            }
            orcamentoRepository.update(filtro, orcamento);
        }

        // One quote can produce several orders, and the repository listing may contain duplicates.
        return CollectionUtil.removeDuplicates(pedidoRepository.listarPorOrcamento(filtro));
    }

    /**
     * Items are added one at a time to a new order. Each item placed is removed from the shared
     * set through the iterator. When an item pushes the order past the maximum cubage, that item
     * is deleted and the method calls itself to start a new order. That new order begins from the
     * items still in the set, including the rejected one.
     */
    private void criarPedidos(Orcamento o, Set<OrcamentoItem> itens, final BigDecimal cubMax) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        // The quote's items are cleared before conversion, so the new order starts empty. The
        // items are added one by one below.
        o.setItens(null);
        Pedido p = salvar(o.toPedido());
        Iterator<OrcamentoItem> it = itens.iterator();
        while (it.hasNext()) {
            OrcamentoItem i = it.next();
            if (i.isQuantidadeZerada()) {
                continue;
            }
            // Non-partial quote items that already have an order item are skipped, which avoids
            // generating them a second time.
            if (i.isNotParcial() && itemRepository.exists(new PedidoItemFilter(new OrcamentoItemFilter(i.getId())))) {
                continue;
            }
            PedidoItem item = i.toPedidoItem(p);
            p.addItem(salvarItemComVinculos(item));
            // Totals are recalculated after each item is added, so the split check sees the order
            // including that item.
            Pedido pedido = recalcularTotaisComImpostoPronto(p.getId());
            if (pedido.precisaDividirPedido(cubMax)) {
                // The item does not fit: remove it and start a new order with the remaining items
                deletarItem(item.getId());
                // The method recurses only if the current order still has at least one item. This
                // keeps a single item that can never fit from looping forever. In that case the
                // loop ends without a new order.
                if (itemRepository.exists(new PedidoItemFilter(pedido.toFilter()))) {
                    criarPedidos(o, itens, cubMax);
                }
                return;
            }
            // The quote item's ordered quantity increases only when the quantity sold differs from
            // it.
            if (!item.getQuantidadeVendida().equals(i.getQuantidadePedido())) {
                i.adicionarQntPedido(item.getQuantidadeVendida());
                orcamentoItemRepository.update(i);
            }
            it.remove();
        }

        construcaoToSincronismoByOrcamento(o.getId());
    }

    @NotNull
    private Set<PedidoItem> adicionarOrcamentoItens(Set<PedidoItem> itens, final int idOrcamento) {
        Set<PedidoItem> retornoItens = HashSet.newHashSet(1);
        OrcamentoFilter filtro = new OrcamentoFilter(idOrcamento);
        filtro.setItem(new OrcamentoItemFilter());
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
        Set<OrcamentoItem> orcamentoItens = orcamentoItemRepository.carregarItens(idOrcamento);

        // Order items are matched to quote items by the "item" value. Each match links the quote
        // item and collects the order item.
        if (EmptyUtil.isNotEmpty(itens) && EmptyUtil.isNotEmpty(orcamentoItens)) {
            for (PedidoItem item : itens) {
                for (OrcamentoItem orcamentoItem : orcamentoItens) {
                    if (item.getItem().equals(orcamentoItem.getItem())) {
                        item.setOrcamentoItem(orcamentoItem);
                        retornoItens.add(item);
                    }
                }
            }

            // If any order item has no match, the quote's items are rebuilt from the order items
            // and saved. The matching is then retried against the rebuilt items.
            if (retornoItens.size() != itens.size()) {
                orcamento.setItens(null);

                for (PedidoItem item : itens) {
                    OrcamentoItem orcamentoItem = new OrcamentoItem(item);
                    orcamento.addItem(orcamentoItem);
                }
                orcamentoRepository.saveOrUpdate(orcamento);
                return adicionarOrcamentoItens(itens, orcamento.getId());
            }
        }

        return retornoItens;
    }

    private void validarQuantidadeZerada(final int id) {
        PedidoItemFilter filter = new PedidoItemFilter(new PedidoFilter());
        filter.getPedido().setIdOrVenda(id);
        filter.zerarQuantidadeVendida();
        if (itemRepository.exists(filter)) {
            throw new PedidoQuantidadeZeradaException();
        }
    }


    private void verificarCubagemOrcamentoItem(final int id) {
        OrcamentoItemFilter filter = new OrcamentoItemFilter();
        filter.carregarOrcamento(id);
        filter.setCubagemInvalida(true);
        if (orcamentoItemRepository.exists(filter)) {
            BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
            throw new CubagemItemAcimaMaximoException(cubMax);
        }
    }

    private void validarCubagem(final int idPedido) {
        PedidoItemFilter itemFiltro = new PedidoItemFilter(new PedidoFilter());
        itemFiltro.getPedido().setIdOrVenda(idPedido);
        itemFiltro.setCubagemInvalida(true);
        if (itemRepository.exists(itemFiltro)) {
            throw new CubagemInvalidaException();
        }

        BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        Pedido pedido = pedidoRepository.findOneOrElseNull(new PedidoFilter(idPedido));
        if (pedido != null && pedido.isCubagemInvalida(cubMax)) {
            throw new CubagemInvalidaException(cubMax);
        }
        if (pedidoRepository.haveBonificacaoPedidoVenda(idPedido)) {
            Pedido bon = pedidoRepository.filtrarBonificacaoDaVenda(idPedido);
            if (bon.isCubagemInvalida(cubMax)) {
                throw new CubagemInvalidaException(cubMax);
            }
        }
        if (pedidoRepository.haveMarketingPedidoVenda(idPedido)) {
            Pedido mkt = pedidoRepository.filtrarMarketingDaVenda(idPedido);
            if (mkt.isCubagemInvalida(cubMax)) {
                throw new CubagemInvalidaException(cubMax);
            }
        }
    }

    private void validarCubagemItem(final int idItem) {
        PedidoItemFilter filtro = new PedidoItemFilter(idItem);
        filtro.carregarProduto();
        PedidoItem i = itemRepository.findOneOrElseNull(filtro);
        i.calcularCubagem();
        BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        // The invalid flag is set when the cubage exceeds the maximum and is saved before any
        // exception is thrown, so the stored item keeps the flag even if validation fails.
        i.setCubagemInvalida(CalculadoraBD.isBaseMaiorValor(i.getCubagem(), cubMax));
        PedidoItem item = itemRepository.update(i.toFilter(), i);
        if (item.isCubagemInvalida()) {
            // The exception message gets more detail the more is known: product description, item
            // cubage and the maximum.
            if (cubMax != null) {
                if (item.getCubagem() != null) {
                    Produto produto = item.getProduto();
                    if (produto != null) {
                        throw new CubagemItemAcimaMaximoException(produto.getDescricao(), item.getCubagem().toString(), cubMax.toString());
                    }
                    throw new CubagemItemAcimaMaximoException(i.getCubagem().toString(), cubMax.toString());
                }
                throw new CubagemItemAcimaMaximoException(cubMax.toString());
            }
            throw new CubagemItemAcimaMaximoException();
        }
    }

    private void validarBloqueioMargemOrcamento(final int orcamentoId) {
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
        if (orcamentoItemRepository.notExists(itemFilter)) {
            return;
        }

        Set<Integer> itensId = orcamentoItemRepository.findAllIdsSet(itemFilter);
        Set<Integer> itensBloqueioMargem = new HashSet<>();

        // Each item is validated on its own so that all margin violations are collected. Other
        // exceptions are only logged and do not block the quote.
        for (Integer id : itensId) {
            try {
                validarBloqueioMargemOrcamentoItem(id);
            } catch (PrecoAbaixoLimiteMargemException e) {
                itensBloqueioMargem.add(id);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }

        if (!itensBloqueioMargem.isEmpty()) {
            itemFilter.addIdsIn(itensBloqueioMargem.toArray(new Integer[0]));
            // The error reports the items' sequence numbers rather than their ids.
            List<Integer> sequenciais = orcamentoItemRepository.sequencialList(itemFilter);
            throw new PrecoAbaixoLimiteMargemException(sequenciais.toArray());
        }
    }

}
