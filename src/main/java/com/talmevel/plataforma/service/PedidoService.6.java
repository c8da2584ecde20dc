package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.totvs.PedidoStatusProtheusDto;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoIntegracaoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.exception.EndOfLineException;
import com.talmevel.plataforma.exception.crud.ReadException;
import com.talmevel.plataforma.exception.item.ItemJaExisteException;
import com.talmevel.plataforma.exception.pedido.PedidoFaseCadastroIncompativelParaEdicaoException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoVoucherTravaException;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.LogUtil;
import java.util.HashSet;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PedidoService {

    private final PedidoRepository pedidoRepository;
    private final PedidoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final RepresentanteRepository representanteRepository;
    private final ReservaRepository reservaRepository;
    private final ProdutoRepository produtoRepository;
    private final NotaFiscalSaidaRepository notaRepository;
    private final ClienteProdutoRepository clienteProdutoRepository;
    private final AuthService authService;
    private final SolicitacaoService solicitacaoService;

    public Pedido atualizarProtheus(final PedidoFilter filtro, Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }
        // Applies the Protheus sync state and drops soft-deleted items before anything is matched
        // against the database copy.
        pedido.sincronizarProtheus();
        pedido.limparItensDeletados();
        carregarVinculosHead(pedido);
        // Fetch-all is required so that pedidoBanco.getItens() holds the stored items used for
        // matching below.
        filtro.setFetchAll(true);
        var pedidoBanco = pedidoRepository.findOneOrElseThrow(filtro);
        var itens = HashSet.<PedidoItem>newHashSet(1);
        // Builds the set of items to persist by matching incoming items to stored items on
        // id_SC6010. Incoming items with a null id_SC6010 are never kept, so any line not yet
        // known to Protheus is dropped from the order.
        for (var itemBanco : pedidoBanco.getItens()) {
            for (var item : pedido.getItens()) {
                if (item.getId_SC6010() != null) {
                    if (item.getId_SC6010().equals(itemBanco.getId_SC6010())) {
                        // If an equal item was already collected, it is removed before the stored
                        // copy replaces it. Removal uses the incoming item's equality, so it only
                        // takes effect when that equality matches the entry held in the set.
                        if (itens.parallelStream().anyMatch(i -> i.getId_SC6010().equals(item.getId_SC6010()))) {
                            itens.remove(item);
                        }
                        // The stored item keeps its own id and pedido link while taking every
                        // other field from the incoming item. Its pedido is then cleared so the
                        // head can be saved before the items.
                        BeanUtils.copyProperties(item, itemBanco, "id", "pedido");
                        itemBanco.setPedido(null);
                        itens.add(itemBanco);
                        break;
                    } else if (itens.parallelStream()
                            .filter(i -> i.getId_SC6010().equals(item.getId_SC6010()))
                            .findFirst()
                            .isEmpty()){
                        item.setPedido(null);
                        itens.add(item);
                    }
                }
            }
        }
        // The head is saved with its item collection cleared, so the save does not cascade over
        // the items. The items are then linked to the saved head and written one by one.
        BeanUtils.copyProperties(pedido, pedidoBanco, "id", "itens", "orcamento");
        pedidoBanco.setItens(null);
        pedidoBanco = pedidoRepository.save(pedidoBanco);
        for (var item : itens) {
            item.setPedido(pedidoBanco);
            salvarOuAtualizarItem(item, "pedido");
        }
        // The order is fixed: release the queued commitment, then recalculate the totals, after
        // all items are written. Recalculating earlier would read the old items.
        pedidoBanco.setItens(itens);
        liberarEmpenhoFila(pedido.getId());
        recalcularTotais(pedidoBanco.getId());
        return pedidoBanco;
    }

    public Pedido atualizarProtheus(final int id_SC5010, Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }
        pedido.sincronizarProtheus();
        carregarVinculosHead(pedido);
        var pedidoBanco = buscarPorIdSC5010(id_SC5010);
        // Only the head is copied here. The stored id and budget link are kept and the items are
        // left as they are.
        BeanUtils.copyProperties(pedido, pedidoBanco, "id", "orcamento");
        return pedidoRepository.save(pedidoBanco);
    }

    public void removerProtheus(int id_SC5010) {
        var filtro = new PedidoFilter();
        // Deleted orders are included as well, so a removal from Protheus still finds an order
        // that is already soft-deleted.
        filtro.setIgnoreDeleted(false);
        filtro.setId_SC5010(id_SC5010);
        var pedido = pedidoRepository.findOneOrElseThrow(filtro);
        delete(pedido.getId());
    }

    public void limparReservaItem(final int itemId) {
        var pedidoFilter = new PedidoFilter();
        pedidoFilter.carregarItem(itemId);
        // Reservations may only be cleared while the order containing this item is in an editable
        // registration phase.
        pedidoFilter.addFasesCadastroEdicao();
        if (pedidoRepository.notExists(pedidoFilter)) {
            throw new PedidoFaseCadastroIncompativelParaEdicaoException();
        }
        var reservaItemFilter = new ReservaFilter();
        reservaItemFilter.carregarPedidoItem(itemId);
        if (reservaRepository.exists(reservaItemFilter)) {
            // Marks the reservation as unused and then clears it from the item. Both are flushed
            // right away so later queries in the same transaction see the change.
            var reservaItem = reservaRepository.findOneOrElseThrow(reservaItemFilter);
            reservaItem.desmarcarUsada();
            reservaRepository.saveAndFlush(reservaItem);

            var item = itemRepository.findOneOrElseThrow(new PedidoItemFilter(itemId));
            item.limparReserva();
            itemRepository.saveAndFlush(item);
        }
    }

    public Cliente buscarCliente(final Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }
        return buscarCliente(pedido.toFilter());
    }

    public Cliente buscarCliente(final PedidoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarCliente();
        return pedidoRepository.findOneOrElseThrow(filtro).getCliente();
    }

    public Pedido buscarPorIdSC5010(final int id_SC5010) {
        return pedidoRepository.findByIdSC5010(id_SC5010).orElseThrow();
    }

    public Pedido buscarPorId(final int id) {
        return pedidoRepository.findById(id).orElseThrow();
    }

    public Pedido buscarPorNumero(final String numero) {
        return pedidoRepository.findByNumeroSC5010(numero).orElseThrow();
    }


    /**
     * Takes the next order waiting in SINCRONISMO, marks it as PROCESSANDO and
     * returns it with its items serialised for integration.
     */
    public PedidoIntegracaoDto proximoIntegracao() {
        var filtro = new PedidoFilter();
        filtro.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
        filtro.setOrderByDataUltimaAlteracao(true);
        var id = pedidoRepository.findFirstId(filtro);
        if(id == null) {
            throw new EndOfLineException();
        }
        var headFilter = new PedidoFilter(id);
        var entity = pedidoRepository.findOneOrElseThrow(headFilter);
        entity.setFaseCadastro(PedidoFaseCadastroType.PROCESSANDO);
        entity.addTentativaIntegracao();
        pedidoRepository.update(headFilter, entity);
        var itens = itemRepository.integracao(new PedidoItemFilter(headFilter));
        return pedidoRepository.integracao(headFilter, JsonUtil.collectionToStringify(itens));
    }

    public Pedido buscarProximoIntegracao() {
        var pedido = pedidoRepository.proximoIntegracao().orElseThrow();
        var orcamento = pedido.getOrcamento();
        // If another order from the same budget has already passed integration and is identical to
        // this one, this one is soft-deleted along with its items and requests. A Pedido with id 0
        // is returned in that case instead of an order to integrate.
        if(orcamento != null && orcamento.getId() != null) {
            var filtro = new PedidoFilter();
            filtro.carregarOrcamento(orcamento.getId());
            filtro.adicionarFasesCadastroPosIntegracao();
            if(isRegistered(filtro)) {
                filtro.carregarItem();
                var pedidos = new HashSet<>(pedidoRepository.findAll(filtro));
                if (EmptyUtil.isNotEmpty(pedidos) && pedidos.parallelStream().anyMatch(pedido::isIdentico)) {
                    deletarItensPedido(pedido.getId());
                    solicitacaoService.deletarSolicitacoesPedido(pedido.getId());
                    pedido.setDeletado(true);
                    atualizarHead(pedido);
                    return new Pedido(0);
                }
            }
        }
        pedido.setFaseCadastro(PedidoFaseCadastroType.PROCESSANDO);
        pedido.addTentativaIntegracao();
        return atualizarHead(pedido.getId(), pedido);
    }

    public Pedido carregarUsuario(final int id, final int idUsuario) {
        var filtro = new PedidoFilter(id);
        // Diretoria, AdministradorComercial and SAC can see any representative's order. Other
        // users see an order through the regional filter only when they are its regional manager;
        // otherwise they see only their own orders.
        if(authService.hasAnyGroups(idUsuario, "Diretoria", "AdministradorComercial", "SAC")) {
            filtro.setRepresentante(new RepresentanteFilter());
        } else {
            var filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            filtro.setRegional(filtroRegional);
            if(isRegistered(filtro)) {
                var filtroGer = new RepresentanteFilter(idUsuario);
                filtroGer.setRegionalRepresentante(filtroRegional);
                filtroGer.carregarGerenteRegional(idUsuario);
                if(representanteRepository.exists(filtroGer)) {
                    filtro.carregarRepresentante();
                } else {
                    filtro.carregarRepresentante(idUsuario);
                    filtro.setRegional(null);
                }
            } else {
                filtro.carregarRepresentante(idUsuario);
                filtro.setRegional(null);
            }
        }
        // Throws ReadException when the user may not see the order, even if the order exists.
        if(pedidoRepository.exists(filtro)) {
            filtro.carregarCliente();
            filtro.carregarTransportadora();
            filtro.carregarCondicaoPagamento();
            filtro.carregarRegional();
            return pedidoRepository.findOneOrElseThrow(filtro);
        } else {
            throw new ReadException();
        }
    }

    public Pedido carregarCompleto(final Integer id) {
        return pedidoRepository.filtrarUnicoFetchAll(id);
    }

    public Pedido carregarCompleto(final Pedido pedido) {
        if(pedido == null || pedido.getId() == null) {
            return null;
        }
        return pedidoRepository.findOneFetchAll(pedido.toFilter());
    }

    public Pedido carregarOuLimpar(Pedido pedido) {
        if(pedido != null) {
            try {
                if(pedido.getId() != null) {
                    return buscarPorId(pedido.getId());
                }
                return pedidoRepository.findOne(pedido.toFilter()).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean isStatusAtualizado(final int id, final PedidoStatusProtheusDto dto) {
        var filter = new PedidoFilter(id);
        Pedido pedido = pedidoRepository.findOneOrElseThrow(filter);
        pedido.mergePedidoStatusProtheusDTO(dto);
        pedido = atualizarHead(filter, pedido);
        // If the status update did not yet give the order both a Protheus id and a number, the
        // order is reloaded in full and its queued commitment is released.
        if(pedido.getId_SC5010() == null || StringUtils.isBlank(pedido.getNumero_SC5010())) {
            pedido = pedidoRepository.findOneFetchAll(filter);
            liberarEmpenhoFila(pedido.getId());
        }
        marcarReservasUsadoTotvs(filter);
        pedido.sincronizarProtheus();
        pedido = atualizarHead(pedido);
        // Customer-product history is updated only once the order is invoiced.
        if(pedido.isFaturado()) {
            atualizarClienteProdutoComVenda(id);
        }
        return true;
    }

    /**
     * Records the last price and quantity sold for each product to this customer, dated by the
     * invoice issue date. It exits without changes when there is no customer, no items or no issue
     * date.
     */
    private void atualizarClienteProdutoComVenda(final int pedidoId) {
        var pedFilter = new PedidoFilter(pedidoId);
        var cliente = clienteRepository.loadByPedido(pedFilter);
        if (cliente == null) {
            return;
        }
        var itens = itemRepository.carregarItens(pedidoId);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        var nota = notaRepository.loadByPedido(pedFilter);
        var dataEmissao = nota == null ? null : nota.getDataEmissao();
        if (dataEmissao == null) {
            return;
        }
        var filter = new ClienteProdutoFilter();
        filter.setIdCliente(cliente.getId());

        for (var pedidoItem : itens) {
            var produto = produtoRepository.loadByPedidoItem(new PedidoItemFilter(pedidoItem.getId()));
            filter.setIdProduto(produto.getId());
            var clienteProduto = clienteProdutoRepository.findOneOrElseNull(filter);
            if (clienteProduto == null) {
                clienteProduto = new ClienteProduto(cliente, produto);
            } else if (dataEmissao.isEqual(clienteProduto.getDataEmissaoNota())
                    || dataEmissao.isBefore(clienteProduto.getDataEmissaoNota())) {
                continue;
            }
            clienteProduto.setPrecoVendaUltimoPraticado(pedidoItem.getPrecoVenda());
            clienteProduto.setQuantidadeVendaUltimoPraticado(pedidoItem.getQuantidadeVendida());
            clienteProduto.setDataEmissaoNota(dataEmissao);
            clienteProdutoRepository.saveOrUpdate(clienteProduto);
        }
    }

    public boolean isNotRegistered(Pedido pedido) {
        return isNotRegistered(pedido.toFilter());
    }

    public boolean isNotRegistered(PedidoFilter filtro) {
        return pedidoRepository.notExists(filtro);
    }

    public boolean isRegistered(Pedido pedido) {
        return isRegistered(pedido.toFilter());
    }

    public boolean isRegistered(PedidoFilter filtro) {
        return pedidoRepository.exists(filtro);
    }

    public boolean isItemRegistered(PedidoItemFilter filtro) {
        return itemRepository.exists(filtro);
    }

    /**
     * Rejects a second item with the same product on the same order. The check is skipped when the
     * item, its product or its order is missing.
     */
    private void validarItemInHead(PedidoItem item) {
        if(item == null || item.getProduto() == null || item.getPedido()  == null) {
            return;
        }
        var filtro = new PedidoItemFilter();
        filtro.setProduto(item.getProduto().toFilter());
        filtro.setPedido(item.getPedido().toFilter());
        if(itemRepository.exists(filtro)) {
            throw StringUtils.isBlank(item.getProduto().getDescricao()) ? new ItemJaExisteException() :
                new ItemJaExisteException(item.getProduto().getDescricao());
        }
    }


    /**
     * Resolves the order through the item's pedido when it has an id, otherwise through the item
     * id. Throws PedidoNotFoundException when neither is available.
     */
    private void verificarVoucherTravaPorItem(final PedidoItem item) {
        if(item == null) {
            throw new PedidoNotFoundException();
        }
        if(item.getPedido() != null && item.getPedido().getId() != null) {
            verificarVoucherTrava(item.getPedido().getId());
        } else if (item.getId() != null){
            verificarVoucherTravaPorItem(item.getId());
        } else {
            throw new PedidoNotFoundException();
        }
    }

    private void verificarVoucherTravaPorItem(final int id) {
        var filter = new PedidoFilter();
        filter.setVoucherTrava(true);
        filter.carregarItem();
        filter.getItem().setId(id);
        if(pedidoRepository.exists(filter)) {
            throw new PedidoVoucherTravaException();
        }
    }

    private void verificarVoucherTrava(final int id) {
        var filter = new PedidoFilter(id);
        filter.setVoucherTrava(true);
        if(pedidoRepository.exists(filter)) {
            throw new PedidoVoucherTravaException();
        }
    }

    /**
     * Links a sale to its bonus order through marker prefixes in the note messages. "BON PLAT:
     * <bonus id>" goes on the sale and "PED PLAT: <sale id>" goes on the bonus. When the existing
     * message already contains the marker, the text is rebuilt from that message alone, so the
     * marker is never added twice. For example, a note of "urgent" on a sale whose bonus is 42
     * becomes "BON PLAT: 42 urgent".
     */
    private Pedido verificarBonificacaoPedidoVenda(Pedido pedido) {
        if (pedido == null || pedido.getId() == null) {
            return pedido;
        }
        if (pedidoRepository.haveBonificacaoPedidoVenda(pedido.getId())) {
            var bonificacao = pedidoRepository.filtrarBonificacaoDaVenda(pedido.getId());
            validarItensQuantidadeVendidaComSaldoEstoque(bonificacao.getId(), false);
            var sb = new StringBuilder();
            sb.append("BON PLAT: ").append(bonificacao.getId());
            if (StringUtils.isNotBlank(pedido.getMensagemNota())) {
                if (pedido.getMensagemNota().contains("BON PLAT: ")) {
                    sb.setLength(0);
                } else {
                    sb.append(" ");
                }
                sb.append(pedido.getMensagemNota().trim());
            }
            pedido.setMensagemNota(sb.toString());

            if (bonificacao.isBonificacaoIntegrada()) {
                pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
            } else {
                sb.setLength(0);
                sb.append("PED PLAT: ").append(pedido.getId());
                if (StringUtils.isNotBlank(bonificacao.getMensagemNota())) {
                    if (bonificacao.getMensagemNota().contains("PED PLAT: ")) {
                        sb.setLength(0);
                    } else {
                        sb.append(" ");
                    }
                    sb.append(bonificacao.getMensagemNota().trim());
                }
                bonificacao.limparItensDeletados();
                // When all bonus quantities sum to zero, the bonus and its requests are deleted.
                // The sale then goes to sync only if it also has no marketing order.
                if (itemRepository.isSomaQuantidadeIgualZero(bonificacao.getId())) {
                    var solicitacoes = solicitacaoService.listar(bonificacao);
                    if (EmptyUtil.isNotEmpty(solicitacoes)) {
                        solicitacoes.forEach(solicitacaoService::deletar);
                    }
                    delete(bonificacao.getId());
                    if (!pedidoRepository.haveMarketingPedidoVenda(pedido.getId())) {
                        pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    }
                    pedido.setStatusAprovacaoBonificacao(null);
                } else {
                    // Otherwise, zero-quantity bonus lines are soft-deleted and the bonus inherits
                    // the sale's freight data. The bonus is queued for commitment and sent to
                    // approval, and the sale waits in analysis with it.
                    var itensZerados = bonificacao.getItensQntZerada();
                    if (EmptyUtil.isNotEmpty(itensZerados)) {
                        for (var i : itensZerados) {
                            i.deletar();
                            itemRepository.update(i);
                        }
                    }
                    bonificacao.setMensagemNota(sb.toString());
                    bonificacao.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    bonificacao.setTipoFrete(pedido.getTipoFrete());
                    bonificacao.setTransportadora(pedido.getTransportadora());
                    empenharFila(bonificacao.getId());
                    var entityBon = atualizarHead(bonificacao.getId(), bonificacao);
                    solicitacaoService.gerarComTipo(entityBon.getId(), AprovadorSolicitacaoType.BONIFICACAO);
                    pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    pedido.setStatusAprovacaoBonificacao(StatusAprovacaoType.ANALISE);
                }
            }
        } else {
            // With no bonus attached, the sale moves to sync only when canIntegrar allows it.
            if (pedido.canIntegrar()) {
                pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
            }
        }
        return atualizarHead(pedido.getId(), pedido);
    }

}
