package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.model.OrcamentoItemModelDto;
import com.talmevel.plataforma.dto.model.OrcamentoModelDTO;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.ProdutoInsercaoInvalidaException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoInvalidaException;
import com.talmevel.plataforma.exception.item.ItemProdutoDiferenteReservaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoFaseCadastroIncompativelException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoSemTransportadoraException;
import com.talmevel.plataforma.exception.pedido.PedidoSemValorMinimoException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaClientesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaJaUsadaException;
import com.talmevel.plataforma.exception.reserva.ReservaNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaRepresentantesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaStatusException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.repository.aggregation.PrecoVendaDataEmissaoNotaUltimoPraticadoAgg;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;
    private final OrcamentoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final RegionalRepository regionalRepository;
    private final ReservaRepository reservaRepository;
    private final CondicaoPagamentoRepository condPagRepository;
    private final ProdutoRepository produtoRepository;
    private final TransportadoraRepository transportadoraRepository;
    private final RepresentanteRepository representanteRepository;
    private final ClienteProdutoRepository clienteProdutoRepository;

    // -| VALIDADORES |--------------------------------------------------------------------------------


    public void validarValorMinimo(final int id) {
        validarValorMinimo(new OrcamentoFilter(id));
    }

    /**
     * Does nothing for a null filter or a budget that does not exist; callers get no error in that
     * case.
     */
    private void validarValorMinimo(OrcamentoFilter filtro) {
        if (filtro == null || orcamentoRepository.notExists(filtro)) return;
        filtro.carregarCliente();
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
        final Cliente cliente = orcamento.getCliente();
        // FOB orders are checked against the global minimum sale value; other freight types use
        // the client's own minimum. A client minimum of zero yields an exception without a value
        // in its message.
        if (FreteType.FOB.equals(orcamento.getTipoFrete())) {
            if (CalculadoraBD.isBaseMaiorValor(Constante.VALOR_MINIMO_VENDA, orcamento.getValorTotal())) {
                throw new PedidoSemValorMinimoException(Constante.VALOR_MINIMO_VENDA.toString());
            }
        } else {
            if (CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoVenda(), orcamento.getValorTotal())) {
                throw CalculadoraBD.isIgualAZero(cliente.getValorMinimoVenda())
                    ? new PedidoSemValorMinimoException()
                    : new PedidoSemValorMinimoException(cliente.getValorMinimoVenda().toString());
            }
        }
    }

    public void validarValorFrete(final int id) {
        OrcamentoFilter filtro = new OrcamentoFilter(id);
        filtro.carregarCliente();
        final Orcamento orcamento = buscarUnico(filtro);
        final FreteType tipoFrete = orcamento.getTipoFrete();

        // FOB budgets are saved unchanged.
        if (FreteType.FOB.equals(tipoFrete)) {//Se FOB: apenas atualizar
            atualizar(id, orcamento);
            return;
        }

        final Cliente cliente = orcamento.getCliente();
        // Budgets without a client, or whose client has free CIF freight, keep their freight
        // settings and are not saved here.
        if (cliente == null || cliente.isCifFreteFree()) return;//Sem cliente ou com frete CIF free: ignorar

        //Caso contrário, alterar tipo de frete para CIF e transportadora preferencial do cliente
        orcamento.setTipoFrete(FreteType.CIF);
        orcamento.setTransportadora(cliente.getTransportadora());
        // Freight value is zeroed when switching to CIF with the client's preferred carrier.
        orcamento.setValorFrete(BigDecimal.ZERO);
        atualizar(id, orcamento);
    }

    public void validarTitulosEmAberto(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        final ClienteFilter cliFilter = new ClienteFilter(filter);
        final Integer cliId = clienteRepository.findOneId(cliFilter);
        // A client with open titles may only keep the budget if its payment condition has code
        // "149"; otherwise saving is refused.
        if (isTitulosEmAbertoCliente(cliId)) {
            final CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(filter);
            condPagFilter.setCodigo_SE4010("149");
            if (condPagRepository.notExists(condPagFilter)) {
                throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto!");
            }
        }
    }

    // -| CONSULTORES DE VÍNCULOS |--------------------------------------------------------------------

    private void validarSemRegional(final int id) {
        if (regionalRepository.notExists(new RegionalFilter(new OrcamentoFilter(id)))) {
            throw new RegionalNotFoundException();
        }
    }

    public void validarSemTransportadora(final int id) {
        if (transportadoraRepository.notExists(new TransportadoraFilter(new OrcamentoFilter(id)))) {
            throw new OrcamentoSemTransportadoraException();
        }
    }


    // -| SALVAR |-------------------------------------------------------------------------------------

    public void verificarRegionalOrcamento(final OrcamentoFilter filtro) {
        if (filtro == null) return;
        filtro.carregarRegional();
        filtro.carregarItem();
    }

    public Orcamento salvarOuAtualizar(Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        final OrcamentoFilter filtro = orcamento.toFilter();
        // Existence is decided by the filter built from the entity, so an entity whose id is not
        // found is inserted as new.
        return isRegistered(filtro)
            ? atualizar(filtro, orcamento)
            : salvar(orcamento);
    }

    public Orcamento salvar(final OrcamentoModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvar(dto.toEntity());
    }

    public Orcamento salvar(Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        // The representative is checked and head links loaded before the first save.
        validarRepresentante(orcamento);
        carregarVinculosHead(orcamento);
        return orcamentoRepository.save(orcamento);
    }

    // -| ATUALIZAR |----------------------------------------------------------------------------------

    public Orcamento atualizar(OrcamentoModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(new OrcamentoFilter(dto.id()), dto.toEntity());
    }

    public Orcamento atualizar(Orcamento orcamento, String... ignoreProp) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(orcamento.toFilter(), orcamento, ignoreProp);
    }

    public Orcamento atualizar(final int id, Orcamento orcamento, String... ignoreProp) {
        return atualizar(new OrcamentoFilter(id), orcamento, ignoreProp);
    }

    public Orcamento atualizar(final OrcamentoFilter filtro, Orcamento orcamento, String... ignoreProp) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        // Links are resolved on the incoming object before copying, so the copied references point
        // at loaded entities.
        carregarVinculosHead(orcamento);
        ajustarOrdenacoes(orcamento.getId());

        final Orcamento entity = buscarUnico(filtro);
        // Items are nulled on the stored entity before copying so the item collection is not
        // replaced through the header update; the id is always added to the ignored properties so
        // the target row keeps its identity.
        entity.setItens(null);
        BeanUtils.copyProperties(orcamento, entity, ArrayUtils.add(ignoreProp, "id"));
        return orcamentoRepository.save(entity);
    }

    // -| ITENS SALVAR/ATUALIZAR |---------------------------------------------------------------------

    public OrcamentoItem salvarOuAtualizarItem(OrcamentoItemModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvarOuAtualizarItem(dto.toEntity());
    }

    public OrcamentoItem salvarOuAtualizarItem(OrcamentoItem item) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculosItem(item);

        OrcamentoItemFilter filtro = item.toFilter();
        // The order-generation flag is removed from the filter so an existing item is found
        // whatever its current flag value.
        filtro.setGerarPedido(null);
        final Orcamento orcamento = item.getOrcamento();

        if (itemRepository.exists(filtro)) {
            item = atualizarItemSemValidacaoEstoque(filtro, item);
        } else {
            // New items always start with order generation on and, when the budget has a client,
            // with that client's freight discount.
            item.setGerarPedido(true);
            if (orcamento != null && orcamento.getCliente() != null) {
                final Cliente cliente = orcamento.getCliente();
                final BigDecimal dscFretePorcento = clienteRepository.descontoFrete(cliente.getId().intValue());
                item.setDescontoFretePorcento(dscFretePorcento);
            }
            item = itemRepository.save(item);
        }
        // The budget header is updated after every item change. This assumes the item carries its
        // budget; a null budget here is passed on as is.
        orcamentoRepository.update(orcamento);
        // Runs after saving because it looks the item up by id.
        inserirValorUltimoPraticado(item.getId());
        return item;
    }

    private void inserirValorUltimoPraticado(final int idItem) {
        OrcamentoItemFilter filter = new OrcamentoItemFilter(idItem);
        filter.setHaveNotUltimoPreco(true);
        // Only items that still lack a last-practised price are filled; an item that already has
        // one is never overwritten.
        if (itemRepository.notExists(filter)) return;

        final Integer idCliente = clienteRepository.filtrarIdPeloItemOrcamento(idItem);
        final Integer idProduto = produtoRepository.filtrarIdPeloItemOrcamento(idItem);

        // Without a client, product or a client-product record there is no sale history to copy,
        // so the item is left as is.
        if (idCliente == null || idProduto == null) return;
        ClienteProdutoFilter filtro = new ClienteProdutoFilter(idCliente, idProduto);
        if (clienteProdutoRepository.notExists(filtro)) return;

        PrecoVendaDataEmissaoNotaUltimoPraticadoAgg agg =
            clienteProdutoRepository.filtrarUltimoPraticado(filtro);

        OrcamentoItem item = itemRepository.findOneOrElseThrow(filter);
        item.mergeUltimoPreco(agg);
        itemRepository.saveAndFlush(item);
    }

    // -| BUSCAR VÍNCULOS |----------------------------------------------------------------------------

    public Cliente carregarIfNullCliente(final Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        final Cliente cliente = orcamento.getCliente();
        // A client is treated as loaded only when it has an id; a bare reference without id is
        // re-read from the database.
        if (cliente != null && cliente.getId() != null) return cliente;
        return carregarCliente(orcamento.toFilter());
    }

    public Cliente carregarCliente(final Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        return carregarCliente(orcamento.toFilter());
    }

    public Cliente carregarCliente(final OrcamentoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarCliente();
        return buscarUnico(filtro).getCliente();
    }

    public Representante carregarIfNullRepresentante(final Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        final Representante representante = orcamento.getRepresentante();
        // Same rule as for the client: the representative is reused only when its user id is set.
        if (representante != null && representante.getIdUsuario() != null) return representante;
        return carregarRepresentante(orcamento.toFilter());
    }

    public Representante carregarRepresentante(final Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        return carregarRepresentante(orcamento.toFilter());
    }

    public Representante carregarRepresentante(final OrcamentoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarRepresentante();
        return buscarUnico(filtro).getRepresentante();
    }

    public Regional carregarRegional(final Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        return carregarRegional(orcamento.toFilter());
    }

    public Regional carregarRegional(final OrcamentoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarRegional();
        return buscarUnico(filtro).getRegional();
    }


    // -| BUSCAR VOID |--------------------------------------------------------------------------------

    public boolean isNotRegistered(Orcamento orcamento) {
        return isNotRegistered(orcamento.toFilter());
    }

    public boolean isNotRegistered(OrcamentoFilter filtro) {
        return orcamentoRepository.notExists(filtro);
    }

    public boolean isRegistered(Orcamento orcamento) {
        return isRegistered(orcamento.toFilter());
    }

    public boolean isRegistered(OrcamentoFilter filtro) {
        return orcamentoRepository.exists(filtro);
    }

    public boolean isItemRegistered(OrcamentoItemFilter filtro) {
        return itemRepository.exists(filtro);
    }

    // -| DELETAR |------------------------------------------------------------------------------------

    public void deletarItemRecalculo(final int id) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter(id);

        // A missing item is ignored. Editing permission is checked before any change and throws
        // when the budget cannot be edited.
        if (itemRepository.notExists(filtro))
            return;

        orcamentoRepository.validateCanEditar(new OrcamentoFilter(filtro));

        filtro.carregarOrcamento();
        filtro.carregarReserva();

        try {
            final OrcamentoItem item = itemRepository.findOneOrElseThrow(filtro);
            // The reservation is released before the link is cleared on the item, then the item is
            // soft-deleted by flag rather than removed.
            desvincularReserva(item.getId());
            item.limparReserva();
            item.setDeletado(true);
            itemRepository.saveAndFlush(item);

            final Integer idHead = item.getOrcamento().getId();
            filtro = new OrcamentoItemFilter();
            filtro.carregarOrcamento(idHead);

            // Ordering is rebuilt and totals recalculated so the deleted item no longer counts in
            // the budget.
            ajustarOrdenacoes(idHead);
            recalcularTotais(idHead);

        } catch (Exception e) {
            LogUtil.consoleError(e);
        }
    }

    /**
     * Desvincula a reserva atual do item e simplesmente VINCULA uma nova reserva.
     */
    public void alterarReservaItem(final int itemId, final String reservaCodigo) {

        //Valida código válido
        if (StringUtils.isBlank(reservaCodigo)) {
            // A blank or null code is rejected before any lookup; the code is trimmed before
            // matching, and exact-code matching is turned on so a partial code cannot select a
            // different reservation.
            throw new ReservaNotFoundException();
        }
        final ReservaFilter reservaFilter = new ReservaFilter(reservaCodigo.trim());
        reservaFilter.setPrecisaoCodigo(true);

        //Valida se reserva existe
        if (reservaRepository.notExists(reservaFilter)) {
            throw new ReservaNotFoundException(reservaCodigo);
        }
        //valida status pronto para uso
        reservaFilter.addStatus(ReservaStatusType.PRONTO_PARA_USO);
        if (reservaRepository.notExists(reservaFilter)) {
            throw new ReservaStatusException();
        }
        reservaFilter.limparStatus();
        //valida status não usada
        reservaFilter.setUsada(false);
        if (reservaRepository.notExists(reservaFilter)) {
            throw new ReservaJaUsadaException(reservaCodigo);
        }
        // Usage is reset to null, not true, because the reservation is about to be marked used; a
        // later lookup with this filter must still find it after that change.
        reservaFilter.setUsada(null);
        //Valida se o item existe
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if (itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        //Valida Produto
        final Integer reservaProdutoId = produtoRepository.findOneId(new ProdutoFilter(reservaFilter));
        final Integer itemProdutoId = produtoRepository.findOneId(new ProdutoFilter(itemFilter));
        if (!reservaProdutoId.equals(itemProdutoId)) {
            throw new ItemProdutoDiferenteReservaException();
        }
        //Valida Representante
        final Integer reservaRepresentanteId = representanteRepository.findOneId(new RepresentanteFilter(reservaFilter));
        final Integer itemRepresentanteId = representanteRepository.findOneId(new RepresentanteFilter(new OrcamentoFilter(itemFilter)));
        if (!reservaRepresentanteId.equals(itemRepresentanteId)) {
            throw new ReservaRepresentantesDiferentesException();
        }
        //Valida Cliente
        final Integer reservaClienteId = clienteRepository.findOneId(new ClienteFilter(reservaFilter));
        final Integer itemClienteId = clienteRepository.findOneId(new ClienteFilter(new OrcamentoFilter(itemFilter)));
        if (!reservaClienteId.equals(itemClienteId)) {
            throw new ReservaClientesDiferentesException();
        }

        //Limpa a atual do produto
        limparReservaItem(itemId);

        final Reserva reserva = reservaRepository.findOneOrElseThrow(reservaFilter);
        reserva.marcarUsada();

        reservaRepository.saveAndFlush(reserva);

        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        // The reservation is re-read after saving so the item gets the row in its used state.
        item.setReserva(reservaRepository.findOneOrElseNull(reservaFilter));

        // When quantities already match only the link is stored; otherwise the quantity follows
        // the reservation, surcharge or discount is recomputed and the totals of the whole budget
        // are recalculated.
        if (item.isEqualQuantidadeReserva()) {

            itemRepository.saveAndFlush(item);

        } else {

            item.ajustarQuantidadeComReserva();
            calcularAcrescimoOuDesconto(item);

            itemRepository.saveAndFlush(item);
            recalcularTotaisPeloItem(item.getId());
        }
    }

    /**
     * Método público para soltar reserva de um item
     */
    public void limparReservaItem(final int itemId) {
        // Releasing is allowed only while the budget is in a registration or editing phase; in any
        // other phase this throws even when the item has no reservation.
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter();
        orcamentoFilter.carregarItem(itemId);
        orcamentoFilter.addFasesCadastroEdicao();
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoFaseCadastroIncompativelException();
        }

        final ReservaFilter reservaItemFilter = new ReservaFilter();
        reservaItemFilter.carregarOrcamentoItem(itemId);
        // An item without a reservation is left untouched, so calling this twice is harmless.
        if (reservaRepository.exists(reservaItemFilter)) {

            final Reserva reservaItem = reservaRepository.findOneOrElseThrow(reservaItemFilter);
            reservaItem.desmarcarUsada();
            reservaRepository.saveAndFlush(reservaItem);

            OrcamentoItem item = itemRepository.findOneOrElseThrow(new OrcamentoItemFilter(itemId));
            item.limparReserva();

            itemRepository.saveAndFlush(item);
        }
    }

    /**
     * Método que cria o item de orçamento com o produto da reserva.
     */
    @Transactional
    public void criarItemComReserva(final int orcamentoId, final int reservaId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        final ReservaFilter reservaFilter = new ReservaFilter(reservaId);
        ProdutoFilter produtoFilter = new ProdutoFilter(reservaFilter);

        //Valida produto padrão seguido de PRO ou ONE
        if (isNotHabilitadoProdutoPadrao(orcamentoId)) {
            throw new ProdutoInsercaoInvalidaException();
        }
        // The ONE flag is cleared before the PRO flag is set because both live on one filter;
        // leaving it set would require the product to be both types, and clearing PRO afterwards
        // leaves the filter matching just the reservation's product for the item lookup.
        produtoFilter.setTipoOne(true);
        if (produtoRepository.exists(produtoFilter) && isNotHabilitadoProdutoOne(orcamentoId)) {
            throw new ProdutoInsercaoInvalidaException("ONE");
        }
        produtoFilter.clearTipoOne();
        produtoFilter.setTipoPro(true);
        if (produtoRepository.exists(produtoFilter) && isNotHabilitadoProdutoPro(orcamentoId)) {
            throw new ProdutoInsercaoInvalidaException("PRO");
        }
        produtoFilter.clearTipoPro();

        OrcamentoItem item;
        final Reserva reserva = reservaRepository.findOneOrElseThrow(reservaFilter);
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(orcamentoFilter, produtoFilter);

        // If the budget already has an item for this product, that item is reused: its current
        // reservation is released first, then the new one is attached, so one product never gets a
        // second item.
        if (itemRepository.exists(itemFilter)) {
            limparReservaItem(itemRepository.findOneId(itemFilter));
            item = itemRepository.findOneOrElseThrow(itemFilter);
            item.setReserva(reserva);
            item.setGerarPedido(true);

            itemRepository.saveAndFlush(item);

            // Quantity is synced to the reservation's original quantity only when it differs,
            // without stock validation.
            if (!Objects.equals(item.getQuantidade(), reserva.getQuantidadeOriginal())) {
                atualizarItemQuantidade(item.getId(), reserva.getQuantidadeOriginal(), false);
            }
        } else {
            final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
            final Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);
            item = new OrcamentoItem(orcamento, produto, reserva);
            validarTabelaPrecoB2bItem(orcamentoFilter, produtoFilter, item);
            final ClienteFilter clienteFilter = new ClienteFilter(orcamentoFilter);
            final BigDecimal dscFretePorcento = clienteRepository.descontoFrete(clienteFilter);
            item.setDescontoFretePorcento(dscFretePorcento);
            // A new item takes the client's freight discount and default zeroed values before
            // saving; ordering is then rebuilt, the last-sold price is filled in, and only then is
            // the quantity set, since the item needs an id for these steps.
            item.zerarDefault();
            item.initializeProduto();
            item.setGerarPedido(true);

            final OrcamentoItem entity = itemRepository.saveAndFlush(item);

            ajustarOrdenacoes(orcamentoId);
            inserirValorUltimoPraticado(entity.getId());
            atualizarItemQuantidade(entity.getId(), reserva.getQuantidadeOriginal(), false);
        }

        // The reservation is marked used last, after the item is saved; the method is
        // transactional, so a failure in any earlier step rolls this back too.
        reserva.marcarUsada();
        reservaRepository.saveAndFlush(reserva);
    }

    public OrcamentoItem atualizarItemComRecalculoSemValidacao(OrcamentoItem item) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarItemComRecalculoSemValidacao(item.toFilter(), item);
    }

}
