package com.talmevel.plataforma.service;
import com.talmevel.plataforma.dto.form.OrcamentoItemFormDto;
import com.talmevel.plataforma.dto.model.OrcamentoItemModelDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.EstoqueSemSaldoItemException;
import com.talmevel.plataforma.exception.item.ItemJaExisteException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.clientetituloreceber.ClienteTituloReceberRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;
    private final OrcamentoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final RegionalRepository regionalRepository;
    private final ReservaRepository reservaRepository;
    private final ProdutoRepository produtoRepository;
    private final PedidoItemRepository pedidoItemRepository;
    private final ClienteTituloReceberRepository tituloReceberRepository;
    private final PedidoRepository pedidoRepository;
    private final VoucherRepository voucherRepository;
    private final ClienteGrupoRepository clienteGrupoRepository;


    public OrcamentoItem atualizarItemComRecalculoSemValidacao(OrcamentoItemFilter filtro, OrcamentoItem item) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        // The totals are recalculated only after the item is saved, so they are taken from the
        // stored item values and not from the in-memory argument.
        OrcamentoItem entity = atualizarItemSemValidacaoEstoque(filtro, item);
        recalcularTotais(entity.getOrcamento().getId());
        inserirValorUltimoPraticado(entity.getId());
        // Returns the argument it was given, not the entity saved by the update; callers that need
        // the persisted state should reload it.
        return item;
    }

    /**
     * Atualiza o item recalculando os valores, sem validar o estoque
     *
     * @param item
     * @return OrcamentoItem - item atualizado
     */
    public OrcamentoItem atualizarItemSemValidacaoEstoque(OrcamentoItem item, String... ignoreProp) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        // The filter is built from the item itself, so the row updated is the one identified by
        // the item's own key.
        return atualizarItemSemValidacaoEstoque(item.toFilter(), item, ignoreProp);
    }

    /**
     * Order matters: links are loaded and the surcharge or discount is computed before
     * calcularValoresTotais, so the totals use the adjusted values.
     */
    public OrcamentoItem atualizarItemSemValidacaoEstoque(OrcamentoItemFilter filtro, OrcamentoItem item, String... ignoreProp) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculosItem(item);
        calcularAcrescimoOuDesconto(item);
        // The margin check runs against the stored item by id, before this item's new values are
        // saved.
        validarBloqueioMargem(item.getId());
        item.calcularValoresTotais();
        // "reserva" is always added to the ignored properties, so this path never overwrites the
        // item's stored reservation.
        return atualizarItem(filtro, item, ArrayUtils.add(ignoreProp, "reserva"));
    }

    /**
     * Cria o item no orçamento na condição de HEAD
     *
     * @param dto
     * @return OrcamentoItem
     */
    public OrcamentoItem criarItemHead(final OrcamentoItemFormDto dto) {

        if (dto == null) {
            throw new NullPointerException();
        }

        // The checks run in order: the budget exists, it can be edited, the product exists, and
        // the product is not already an item. Only then is the regional adjusted. A duplicate
        // product throws ItemJaExisteException before any change is saved.
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(dto.orcamentoId());
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoNotFoundException();
        }

        orcamentoRepository.validateCanEditar(orcamentoFilter);

        ProdutoFilter produtoFilter = new ProdutoFilter(dto.produtoId());
        produtoRepository.validateExists(produtoFilter);

        validarProdutoExistsOrcamento(dto.orcamentoId(), dto.produtoId());
        // The regional is adjusted before the item is saved, so the budget reflects the type of
        // the product being added.
        ajustarRegionalOrcamento(dto.orcamentoId(), dto.produtoId());


        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

        OrcamentoItem item = new OrcamentoItem(orcamento, produto);
        validarTabelaPrecoB2bItem(orcamentoFilter, produtoFilter, item);
        // Defaults are zeroed before the product values are initialised. Reversing this order
        // would wipe what initializeProduto sets.
        item.zerarDefault();
        item.initializeProduto();
        item.setGerarPedido(true);
        // saveAndFlush gives the item its id before ordering and the last practiced value are
        // processed.
        OrcamentoItem entity = itemRepository.saveAndFlush(item);
        ajustarOrdenacoes(dto.orcamentoId());
        inserirValorUltimoPraticado(entity.getId());
        return entity;
    }

    /**
     * The public entry point always validates the reservation.
     */
    public void atualizarItemQuantidade(final int itemId, final int qnt) {
        atualizarItemQuantidade(itemId, qnt, true);
    }

    /**
     * Atualiza o item baseado na quantidade alterada, recalculando os valores
     *
     * @param itemId
     * @param qnt
     * @param validarReserva
     */
    private void atualizarItemQuantidade(final int itemId, final int qnt, final boolean validarReserva) {

        verificarPodeEditarPeloItem(itemId);
        calcularValoresAlterarQuantidade(itemId, qnt, validarReserva);

        processosAlteracaoItem(itemId);
    }


    public void atualizarItemAcreDescPorcentagem(final int itemId, final BigDecimal acreDescPorcentagem) {

        verificarPodeEditarPeloItem(itemId);
        calcularValoresAlterarPorcentagemAcreDesc(itemId, acreDescPorcentagem);

        processosAlteracaoItem(itemId);
    }

    public void atualizarItemDescAntPorcentagem(final int itemId, final BigDecimal descPorcentagem) {

        verificarPodeEditarPeloItem(itemId);
        calcularValoresAlterarDescPagAntePorcento(itemId, descPorcentagem);

        processosAlteracaoItem(itemId);
    }

    public void atualizarItemPrecoVenda(final int itemId, final BigDecimal precoVenda) {

        verificarPodeEditarPeloItem(itemId);
        calcularValoresAlterarPrecoVenda(itemId, precoVenda);

        processosAlteracaoItem(itemId);
    }


    public void atualizarNumeroPedidoCompra(final int itemId, final String numPedCom) {

        verificarPodeEditarPeloItem(itemId);
        addNumeroPedidoCompra(itemId, numPedCom);
    }

    public void atualizarItemPedidoCompra(final int itemId, final String numPedCom) {

        verificarPodeEditarPeloItem(itemId);
        addItemPedidoCompra(itemId, numPedCom);
    }


    /**
     * The margin and volume checks run first. The last practiced value and the budget totals are
     * then refreshed from the stored item.
     */
    private void processosAlteracaoItem(final int itemId) {

        validarBloqueioMargem(itemId);
        validarCubagemItem(itemId);
        inserirValorUltimoPraticado(itemId);
        recalcularTotaisPeloItem(itemId);
    }


    /**
     * Atualiza o item recalculando todos valores
     *
     * @param dto OrcamentoItemModelDto
     * @return OrcamentoItem com o valor recalculado
     */
    public OrcamentoItem atualizarItemComRecalculo(OrcamentoItemModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        OrcamentoItem entity = dto.toEntity();
        return atualizarItemComRecalculo(entity.toFilter(), entity);
    }

    /**
     * Atualiza o item por filtro recalculando todos valores
     *
     * @param filtro
     * @param item
     * @return OrcamentoItem
     */
    public OrcamentoItem atualizarItemComRecalculo(OrcamentoItemFilter filtro, OrcamentoItem item) {

        OrcamentoItem entity = atualizarItemSemValidacaoEstoque(filtro, item);
        recalcularTotais(entity.getOrcamento().getId());
        validarCubagemItem(entity.getId());
        inserirValorUltimoPraticado(entity.getId());
        return entity;
    }


    /**
     * Atualiza o item com recalculo e validacoes
     *
     * @param dto OrcamentoItemModelDto
     * @return OrcamentoItem com o valor recalculado
     */
    public OrcamentoItem atualizarItemComValidacoes(OrcamentoItemModelDto dto, String... ignoreProp) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        OrcamentoItem entity = dto.toEntity();
        return atualizarItemComValidacoes(entity.toFilter(), entity, ignoreProp);
    }


    /**
     * Ajusta a flag de item gera pedido
     *
     * @param id
     * @param gerarPedido
     * @return OrcamentoItem
     */
    public OrcamentoItem atribuirItemGerarPedido(final int id, final boolean gerarPedido) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter(id);
        // Deleted items are included in the lookup, so the flag can also be set on an item marked
        // as deleted. A null result from findOneFetchAll is not guarded before the setter is
        // called.
        filtro.setIgnoreDeleted(false);
        OrcamentoItem item = itemRepository.findOneFetchAll(filtro);
        item.setGerarPedido(gerarPedido);
        return atualizarItemComRecalculoSemValidacao(item);
    }

    /**
     * Atualiza o item do orçamento com recalculo e validacoes
     *
     * @param filtro
     * @param item
     * @return OrcamentoItem atualizado
     */
    public OrcamentoItem atualizarItemComValidacoes(OrcamentoItemFilter filtro, OrcamentoItem item, String... ignoreProp) {

        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        OrcamentoItem entity;
        carregarVinculosItem(item);
        calcularAcrescimoOuDesconto(item);
        item.calcularValoresTotais();
        // Here the margin check comes after calcularValoresTotais. Stock is validated only on this
        // path, and an invalid stock stops the update before anything is saved.
        validarBloqueioMargem(item.getId());
        if (item.isEstoqueNotValido()) {
            // The product description is added to the message only when a product is linked.
            throw item.getProduto() == null ? new EstoqueSemSaldoItemException() : new EstoqueSemSaldoItemException(item.getProduto().getDescricao());
        }

        entity = atualizarItem(filtro, item, ArrayUtils.add(ignoreProp, "reserva"));

        // A saved item marks its budget for margin recalculation. A null load leaves the budget
        // untouched.
        Orcamento orcamento = orcamentoRepository.load(entity.getOrcamento());
        if (orcamento != null) {
            //marca o orçamento para recalcular a margem
            orcamento.setCalcularMargem(true);
            orcamentoRepository.update(orcamento.toFilter(), orcamento);
        }
        validarCubagemItem(entity.getId());
        return entity;
    }

    /**
     * Atualiza o item do orçamento
     *
     * @param item
     * @return OrcamentoItem
     */
    public OrcamentoItem atualizarItem(OrcamentoItem item, String... ignoreProp) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarItem(item.toFilter(), item, ignoreProp);
    }


    public OrcamentoItem atualizarItem(OrcamentoItemFilter filtro, OrcamentoItem item, String... ignoreProp) {

        // Throws NoSuchElementException when the filter matches no item. A null filter is not
        // checked here, unlike the overloads that log and return null.
        OrcamentoItem entity = itemRepository.findOne(filtro).orElseThrow();
        carregarVinculosItem(item);
        // Copies every property of the incoming item onto the loaded entity except "id" and the
        // names in ignoreProp. Null fields on the incoming item therefore overwrite stored values.
        BeanUtils.copyProperties(item, entity, ArrayUtils.add(ignoreProp, "id"));
        return itemRepository.save(entity);
    }

    /**
     * Salva o pedido
     *
     * @param pedido
     * @return Pedido
     */
    public Pedido salvarPedido(Pedido pedido) {

        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }

        // Every save clears the sync flag, so the order is marked to sync again even when it was
        // already synced.
        pedido.setSyncTotvs(false);

        carregarTotalVoucherVenda(pedido);
        carregarVinculosPedidoHead(pedido);
        return pedidoRepository.saveAndFlush(pedido);
    }

    /**
     * Atualiza o valor do voucher no pedido
     *
     * @param pedido
     */
    private void carregarTotalVoucherVenda(Pedido pedido) {

        // An order without a budget keeps whatever voucher total it already has.
        if (pedido.getOrcamento() == null) {
            return;
        }
        if (orcamentoHaveVoucherVendaOrVoucherTabelaB2b(pedido.getOrcamento().getId())) {
            OrcamentoFilter orcamentoFilter = new OrcamentoFilter(pedido.getOrcamento().getId());

            // A B2B price table on the budget selects the B2B voucher sum. Otherwise the sales
            // voucher sum is used.
            boolean isTabelaB2b = pedido.getOrcamento().getTabelaPrecoB2b() != null;

            BigDecimal totalVoucher = isTabelaB2b ?
                    voucherRepository.somaValoresTotaisVouchersTabelaB2b(orcamentoFilter)
                    : voucherRepository.somaValoresTotaisVouchersVenda(orcamentoFilter);
            pedido.setValorTotalVoucherVenda(totalVoucher);
        }
    }

    /**
     * Salva o item do pedido
     *
     * @param item
     * @return PedidoItem
     */
    public PedidoItem salvarPedidoItem(PedidoItem item) {

        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculosPedidoItem(item);
        return pedidoItemRepository.save(item);
    }

    private void ajustarRegionalOrcamento(final int orcamentoId, final int produtoId) {
        //produto PRO leva o orçamento para a regional PRO; produto padrão devolve a regional do cliente quando a mistura não é permitida
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
        produtoFilter.setTipoPro(true);
        // For a PRO product, the filter checks whether the budget is already in the regional with
        // sigla "PRO". The budget is reloaded and moved only when it is not.
        if (produtoRepository.exists(produtoFilter)) {
            orcamentoFilter.carregarRegional();
            orcamentoFilter.getRegional().setSigla("PRO");
            if (orcamentoRepository.notExists(orcamentoFilter)) {
                // The regional restriction is cleared so that findOneOrElseThrow finds the budget
                // by id alone.
                orcamentoFilter.limparRegional();
                Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
                orcamento.setRegional(regionalRepository.findBySigla("PRO"));
                orcamentoRepository.saveAndFlush(orcamento);
            }
        } else {
            // For a standard product, the budget returns to the client's regional only when all of
            // these hold: it is in PRO, its representative's corporate sale is not optional, and
            // the representative's regional forbids mixing PRO and standard products.
            orcamentoFilter.carregarRepresentante();
            orcamentoFilter.getRepresentante().setVendaCorporativaOpcional(false);
            orcamentoFilter.getRepresentante().carregarRegionalRepresentante();
            orcamentoFilter.getRepresentante().getRegionalRepresentante().setMisturarProdutosProEPadrao(false);
            orcamentoFilter.carregarRegional();
            orcamentoFilter.getRegional().setSigla("PRO");
            if (orcamentoRepository.exists(orcamentoFilter)) {
                RegionalFilter filter = new RegionalFilter(new ClienteFilter(new OrcamentoFilter(orcamentoId)));
                Regional regional = regionalRepository.findOneOrElseThrow(filter);
                Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(new OrcamentoFilter(orcamentoId));
                orcamento.setRegional(regional);
                orcamentoRepository.saveAndFlush(orcamento);
            }
        }
    }

    public void verificarRegionalOrcamento(OrcamentoItem item) {
        Produto produto = item.getProduto();
        Orcamento orcamento = item.getOrcamento();
        if (produto == null || orcamento == null) return;

        Regional regionalOrc = orcamento.getRegional();

        if (produto.isTipoPro()) {
            // The first PRO product moves the budget to PRO unconditionally. Later ones move it
            // only when it has a non-blank sigla other than PRO. A null or blank sigla on a
            // non-empty budget is left as is.
            if (EmptyUtil.isEmpty(orcamento.getItens())) {
                orcamento.setRegional(regionalRepository.findBySigla("PRO"));
                atualizar(orcamento);
            } else if (regionalOrc != null && StringUtils.isNotBlank(regionalOrc.getSigla())) {
                if (!"PRO".equalsIgnoreCase(regionalOrc.getSigla())) {
                    orcamento.setRegional(regionalRepository.findBySigla("PRO"));
                    atualizar(orcamento);
                }
            }
        } else {
            Cliente cliente = orcamento.getCliente();
            // Any missing client, regional or representative link leaves the regional unchanged.
            if (cliente == null) return;
            if (regionalOrc == null) return;
            Regional regionalCli = cliente.getRegional();
            if (regionalCli == null) return;

            Representante representante = orcamento.getRepresentante();
            if (representante == null) return;
            Regional regionalRep = representante.getRegionalRepresentante();
            if (regionalRep == null) return;

            if (representante.isNotVendaCorporativaOpcional() && regionalRep.canNotMisturarProdutosProEPadrao() && regionalOrc.isEqualSigla("PRO")) {
                orcamento.setRegional(regionalCli);
                atualizar(orcamento);
            }
        }
    }

    private void atribuirCondicaoPagamentoUltimaVenda(Orcamento orcamento) {
        if (orcamento == null || orcamento.getCliente() == null) {
            LogUtil.reportNull();
            return;
        }
        // When the client or its group has overdue open titles, the budget's payment condition is
        // left untouched.
        if (isTitulosEmAbertoCliente(orcamento.getCliente().getId())) return;

        ClienteFilter filtroCliente = orcamento.getCliente().toFilter();
        filtroCliente.carregarContatos();
        filtroCliente.carregarCondicaoPagamentoUltimaVenda();
        filtroCliente.carregarCondicaoPagamento();
        Cliente cliente = clienteRepository.findOneOrElseThrow(filtroCliente);

        CondicaoPagamento codPag = cliente.getCondicaoPagamento();

        if (codPag != null && StringUtils.isNotBlank(codPag.getCodigo_SE4010())) {
            // For payment condition code "149" the client's own condition is kept. Any other code
            // uses the condition of the last sale. A missing or blank code clears the budget's
            // condition.
            if ("149".equalsIgnoreCase(codPag.getCodigo_SE4010())) {
                orcamento.setCondicaoPagamento(codPag);
            } else {
                orcamento.setCondicaoPagamento(cliente.getCondicaoPagamentoUltimaVenda());
            }
        } else {
            orcamento.setCondicaoPagamento(null);
        }
    }


    private void atribuirTranportadoraCliente(Orcamento orcamento) {
        if (orcamento == null || orcamento.getCliente() == null) {
            LogUtil.reportNull();
            return;
        }
        Cliente cliente = orcamento.getCliente();
        Transportadora transportadora = cliente.getTransportadora();
        // The transportadora is loaded from the repository only when it is not already present on
        // the client. Freight is always set to CIF, even when the transportadora remains null.
        if (transportadora == null) {
            ClienteFilter filtro = new ClienteFilter(cliente.getId());
            filtro.carregarTransportadora();
            cliente = clienteRepository.findOneOrElseThrow(filtro);
            transportadora = cliente.getTransportadora();
        }
        orcamento.setTipoFrete(FreteType.CIF);
        orcamento.setTransportadora(transportadora);
    }

    private void ajustarItensGeracaoParcial(final int idOrcamento) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        filtro.setPedidoParcial(true);
        // Only items that generate an order with partial generation are adjusted. Without such
        // items nothing is loaded.
        if (itemRepository.notExists(filtro)) return;

        //a regional do representante define se a venda pode sair fora do multiplo
        RepresentanteFilter filtroRepresentante = new RepresentanteFilter();
        filtroRepresentante.carregarOrcamento(idOrcamento);
        Regional regional = regionalRepository.loadByRepresentante(filtroRepresentante);
        Set<OrcamentoItem> itens = itemRepository.findAllSet(filtro);
        for (OrcamentoItem item : itens) {
            int estoque = 0;
            // The reserved original quantity takes precedence over internal stock. The internal
            // stock is truncated to int, so 12.7 becomes 12.
            if (item.getReserva() != null) {
                Reserva reserva = item.getReserva();
                estoque = reserva.getQuantidadeOriginal();
            } else {
                estoque = (int) produtoRepository.estoqueInterno(item.getProduto().getId());
            }
            // A regional that allows sales outside the multiple sets the quantity to the full
            // stock. Otherwise the quantity is fitted to the product multiple.
            if (regional.isVendaPermitidaForaMultiplo()) {
                item.setQuantidadeVenda(estoque);
            } else {
                item.ajustarQuantidadeVendaDentroMultiplo(estoque);
            }
            itemRepository.saveAndFlush(item);

        }
    }

    private void validarProdutoExistsOrcamento(final int orcamentoId, final int produtoId) {
        // verificar se produto já existe no orçamento atual
        OrcamentoItemFilter filter = new OrcamentoItemFilter();
        filter.carregarOrcamento(orcamentoId);
        filter.carregarProduto(produtoId);
        if (itemRepository.exists(filter)) {
            String descricao = produtoRepository.filtrarDescricao(filter.getProduto());
            throw new ItemJaExisteException(descricao);
        }

    }

    private boolean isTitulosEmAbertoCliente(final int idCliente) {
        return EmptyUtil.isNotEmpty(titulosEmAberto(idCliente));
    }

    private Set<ClienteTituloReceber> titulosEmAberto(final int idCliente) {
        // títulos com saldo vencidos há mais de 3 dias úteis, do cliente ou do seu grupo
        ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
        // A client belonging to a group with at least one client is checked across every client in
        // the group. Without a group, only the client itself is checked.
        filtro.padraoTiposIguais();
        filtro.setComSaldo(true);
        filtro.setDataVencimentoRealMenorIgual(DataUtil.removeDiasUteis(3));

        Integer idGrupo = clienteGrupoRepository.findOneId(new ClienteGrupoFilter(new ClienteFilter(idCliente)));
        if (idGrupo == null) {
            filtro.addIdCliente(idCliente);
        } else {
            ClienteFilter filtroCliente = new ClienteFilter(new ClienteGrupoFilter(idGrupo));
            if (clienteRepository.exists(filtroCliente)) {
                filtro.setIdsClientes(clienteRepository.findAllIdsSet(filtroCliente));
            } else {
                filtro.addIdCliente(idCliente);
            }
        }
        return tituloReceberRepository.findAllSet(filtro);
    }

    private void validarGerarPedidoComEstoque(final int id) {
        OrcamentoItemFilter filter = new OrcamentoItemFilter(id);
        OrcamentoItem item = itemRepository.findOneOrElseNull(filter);
        // Partial items, and items that do not generate an order, are skipped.
        if (item == null || Boolean.TRUE.equals(item.getPedidoParcial()) || item.getGerarPedido() == null || Boolean.FALSE.equals(item.getGerarPedido())) {
            return;
        }
        Produto produto = produtoRepository.loadByOrcamentoItem(filter);
        if (produto == null) return;

        Reserva reserva = reservaRepository.loadByOrcamentoItem(filter);

        double estoque = reserva != null ? reserva.getEstoque() : produtoRepository.getEstoque(produto.getId());

        // An item with no quantity, stock below 1, or a quantity above stock stops generating an
        // order. With stock 5, a quantity of 6 clears the flag while 5 keeps it.
        if (item.getQuantidade() == null || estoque < 1 || item.getQuantidade() > estoque) {
            item.setGerarPedido(false);
            itemRepository.update(filter, item);
        }
    }


}
