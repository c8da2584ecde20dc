package com.talmevel.plataforma.service;

import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.comparator.PedidoItemDataCadastroComparator;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.clientetituloreceber.ClienteTituloReceberRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class PedidoService {
    private final PedidoRepository pedidoRepository;
    private final PedidoItemRepository itemRepository;
    private final RegionalRepository regionalRepository;
    private final ClienteRepository clienteRepository;
    private final RepresentanteRepository representanteRepository;
    private final OrcamentoItemRepository orcamentoItemRepository;
    private final ReservaRepository reservaRepository;
    private final ProdutoRepository produtoRepository;
    private final CondicaoPagamentoRepository condPagRepository;
    private final OrcamentoRepository orcamentoRepository;
    private final TransportadoraRepository transportadoraRepository;
    private final ImpostosAvantRepository impostosAvantRepository;
    private final FreteRepository freteRepository;
    private final ClienteTituloReceberRepository tituloReceberRepository;
    private final ClienteGrupoRepository clienteGrupoRepository;

    /**
     * Stores the sum of the item cubage on the order head as the items hold it now; the items are
     * not recalculated first. An order that does not exist is skipped silently.
     */
    private void somarCubagem(final int idHead) {
        final PedidoFilter filtro = new PedidoFilter(idHead);
        if (pedidoRepository.notExists(filtro)) {
            return;
        }
        final Pedido pedido = pedidoRepository.findOne(filtro).orElseThrow();
        final BigDecimal soma = itemRepository.somarCubagem(filtro);
        pedido.setCubagem(soma);
        pedidoRepository.update(pedido);
    }

    /**
     * Recalculates each item's cubage from its product, saves the items, then stores their sum on
     * the head. It does nothing when the order or its items do not exist, so the head cubage keeps
     * its old value in that case.
     */
    private void recalcularCubagem(final int idHead) {
        final PedidoFilter filtro = new PedidoFilter(idHead);
        if (pedidoRepository.notExists(filtro)) {
            return;
        }
        final PedidoItemFilter filtroItem = new PedidoItemFilter(filtro);
        if (this.itemRepository.notExists(filtroItem)) {
            return;
        }
        // The product must be loaded along with the items, because PedidoItem::calcularCubagem
        // works from the product data.
        filtroItem.carregarProduto();
        final Set<PedidoItem> itens = this.itemRepository.carregarItens(filtroItem);
        // Each item is calculated in parallel, but the saves below run one after another. That
        // keeps repository access on the calling thread.
        itens.parallelStream().forEach(PedidoItem::calcularCubagem);
        final var repositorio = this.itemRepository;
        Objects.requireNonNull(repositorio);
        itens.forEach(repositorio::update);
        // The sum is read back from the repository after the item updates, so it reflects the
        // values just saved.
        final Pedido pedido = pedidoRepository.findOne(filtro).orElseThrow();
        final BigDecimal soma = this.itemRepository.somarCubagem(filtro);
        pedido.setCubagem(soma);
        pedidoRepository.update(pedido);
    }

    /**
     * Computes the gross and net margin percentage for each item and for the order head, then
     * clears the recalculation flag. With no items, the margins are cleared and the flag is
     * cleared as well.
     */
    private void calcularMargensHead(final int id) {
        final PedidoFilter filtro = new PedidoFilter(id);
        filtro.carregarCliente();
        final Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
        final Set<PedidoItem> itens = itemRepository.carregarItens(id);
        if (EmptyUtil.isEmpty(itens)) {
            pedido.limparMargem();
            pedido.setCalcularMargem(false);
            atualizarHead(pedido.toFilter(), pedido);
            return;
        }
        final Cliente cliente = pedido.getCliente();
        // Margins need the client's main-address state. Without a client or a state, nothing is
        // written and calcularMargem stays as it was.
        if (cliente != null && !StringUtils.isBlank(cliente.getUfSiglaEndPriId())) {
            final Integer idUf = cliente.getUfEndPriId();
            final String sigaUf = cliente.getUfSiglaEndPriId();
            BigDecimal difalProcentagem = BigDecimal.ZERO;

            // DIFAL applies only to final-consumer clients, at 16 for RJ and PB and 14 for every
            // other state. Other client types get 0.
            if (ClienteType.CONSUMIDOR_FINAL.equals(cliente.getTipo())) {
                difalProcentagem = !("RJ".equalsIgnoreCase(sigaUf) || "PB".equalsIgnoreCase(sigaUf)) ? CalculadoraBD.setValor("14") : CalculadoraBD.setValor("16");
            }

            // The state id is preferred when present; otherwise the state is looked up by its
            // abbreviation.
            final UfFilter filtroUf = idUf == null ? new UfFilter(sigaUf) : new UfFilter(idUf);

            final FreteFilter filtroFrete = new FreteFilter();
            filtroFrete.setUf(filtroUf);
            final Frete frete = freteRepository.findOneOrElseNull(filtroFrete);
            // A state with no freight row counts as 0 percent.
            final BigDecimal fretePorcentagem = frete == null ? BigDecimal.ZERO : frete.getPorcentagem();
            final ImpostosAvantFilter filtroImposto = new ImpostosAvantFilter();
            filtroImposto.setUf(filtroUf);

            BigDecimal valorTotalCabecalho = BigDecimal.ZERO;
            BigDecimal valorCustoMedioCabecalho = BigDecimal.ZERO;
            BigDecimal valorFreteCabecalho = BigDecimal.ZERO;
            BigDecimal valorComissaoCabecalho = BigDecimal.ZERO;
            BigDecimal valorPisCabecalho = BigDecimal.ZERO;
            BigDecimal valorCofCabecalho = BigDecimal.ZERO;
            BigDecimal valorIcmCabecalho = BigDecimal.ZERO;
            BigDecimal valorZonaFrancaCabecalho = BigDecimal.ZERO;
            BigDecimal valorDifalCabecalho = BigDecimal.ZERO;

            for (final PedidoItem i : itens) {
                final Produto produto = i.getProduto();
                if (produto == null) {
                    continue;
                }
                filtroImposto.setProduto(produto.toFilter());
                // SN clients use the SN tax row when the product has one and fall back to NORMAL
                // when it does not. Everyone else uses NORMAL only.
                if (cliente.isImpostoAvantSN()) {
                    filtroImposto.setTipo(ImpostosAvantType.SN);
                    if (impostosAvantRepository.notExists(filtroImposto)) {
                        filtroImposto.setTipo(ImpostosAvantType.NORMAL);
                    }
                } else {
                    filtroImposto.setTipo(ImpostosAvantType.NORMAL);
                }
                // Items without a tax row for their product get their margin cleared and are left
                // out of the head totals. They are also not saved here.
                if (impostosAvantRepository.notExists(filtroImposto)) {
                    i.limparMargem();
                    continue;
                }
                // A failure on one item is logged and the loop moves on. That item is then missing
                // from the head totals and is not saved, while the other items are still
                // processed.
                try {
                    final var impostoAvant = impostosAvantRepository.findOneOrElseThrow(filtroImposto);
                    final BigDecimal valorTotal = i.getValorTotal();
                    final BigDecimal valorPis = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getValpis());
                    final BigDecimal valorCof = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getValcof());
                    final BigDecimal valorIcm = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getValicm());
                    final BigDecimal valorZFC = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getDesczc());
                    final BigDecimal valorZFP = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getDesczp());
                    final BigDecimal valorZonaFranca = CalculadoraBD.somarBruto(valorZFC, valorZFP);
                    // The Zona Franca discounts are taken off the item total. The freight, expense
                    // and margin figures are all based on this net value. DIFAL, PIS, COFINS and
                    // ICMS are still taken on the full total.
                    final BigDecimal valorGeralItem = CalculadoraBD.subtrairBruto(valorTotal, valorZonaFranca);

                    final BigDecimal valorDifal = CalculadoraBD.valorPorcentagem(valorTotal, difalProcentagem);

                    // SP uses a fixed 2.8% of the net value. Other states use 10 minus the state's
                    // freight percentage. For example, with a freight percentage of 4, a net value
                    // of 1000 gives 6% of 1000 = 60.
                    final BigDecimal valorFrete = "SP".equals(sigaUf) ?
                            CalculadoraBD.multiplicarBruto(valorGeralItem, "0.028") :
                            CalculadoraBD.valorPorcentagem(valorGeralItem, CalculadoraBD.subtrairBruto("10", fretePorcentagem));

                    final BigDecimal valorDespesa = CalculadoraBD.multiplicarBruto(valorGeralItem, BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
                    final BigDecimal valorCusto = CalculadoraBD.multiplicarBruto(produto.getCustoMedio(), i.getQuantidadeVendida());
                    // The gross cost leaves out general expenses. The net cost below adds them.
                    // The two margins differ only by that expense share.
                    final BigDecimal valorDescGross = CalculadoraBD.somarValoresBruto(new BigDecimal[]{valorCusto, valorPis, valorCof, valorIcm, i.getComissao(), valorFrete, valorZonaFranca, valorDifal});
                    final BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGross, valorDespesa);
                    // Margin = (net value − costs) / net value × 100. For example, a net value of
                    // 1000 with costs of 700 gives 30. A net value of zero gives a margin of 0 and
                    // avoids division by zero.
                    final BigDecimal valorMargemGrossItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO :
                            CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralItem, valorDescGross), valorGeralItem), CalculadoraConst.HUNDRED);

                    final BigDecimal valorMargemItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO :
                            CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralItem, valorDescLiq), valorGeralItem), CalculadoraConst.HUNDRED);

                    i.setMargemGross(valorMargemGrossItem);
                    i.setMargem(valorMargemItem);

                    // Head totals add up only the items that reached this point, so the head
                    // margin is built from sums and is not an average of the item margins.
                    valorTotalCabecalho = CalculadoraBD.somarBruto(valorTotalCabecalho, valorTotal);
                    valorCustoMedioCabecalho = CalculadoraBD.somarBruto(valorCustoMedioCabecalho, valorCusto);
                    valorFreteCabecalho = CalculadoraBD.somarBruto(valorFreteCabecalho, valorFrete);
                    valorComissaoCabecalho = CalculadoraBD.somarBruto(valorComissaoCabecalho, i.getComissao());
                    valorPisCabecalho = CalculadoraBD.somarBruto(valorPisCabecalho, valorPis);
                    valorCofCabecalho = CalculadoraBD.somarBruto(valorCofCabecalho, valorCof);
                    valorIcmCabecalho = CalculadoraBD.somarBruto(valorIcmCabecalho, valorIcm);
                    valorZonaFrancaCabecalho = CalculadoraBD.somarBruto(valorZonaFrancaCabecalho, valorZonaFranca);
                    valorDifalCabecalho = CalculadoraBD.somarBruto(valorDifalCabecalho, valorDifal);
                    // The named associations are passed to the item update alongside the item;
                    // only the item's own fields are changed here.
                    itemRepository.update(i.toFilter(), i, "reserva", "orcamento", "produto");
                } catch (final Exception e) {
                    LogUtil.consoleError(e);
                }
            }

            // The head repeats the item formula on the summed values. Expenses are computed on the
            // summed net value, not summed from each item.
            final BigDecimal valorGeralCabecalho = CalculadoraBD.subtrairBruto(valorTotalCabecalho, valorZonaFrancaCabecalho);
            final BigDecimal valorDespesaCabecalho = CalculadoraBD.multiplicarBruto(valorGeralCabecalho, BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
            final BigDecimal valorDescGrossCabecalho = CalculadoraBD.somarValoresBruto(new BigDecimal[]{valorCustoMedioCabecalho, valorPisCabecalho, valorCofCabecalho, valorIcmCabecalho, valorComissaoCabecalho, valorFreteCabecalho, valorZonaFrancaCabecalho, valorDifalCabecalho});
            final BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGrossCabecalho, valorDespesaCabecalho);
            final BigDecimal valorMargemGrossCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO :
                    CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescGrossCabecalho), valorGeralCabecalho), CalculadoraConst.HUNDRED);

            final BigDecimal valorMargemCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO :
                    CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescLiq), valorGeralCabecalho), CalculadoraConst.HUNDRED);

            pedido.setMargemGross(valorMargemGrossCabecalho);
            pedido.setMargem(valorMargemCabecalho);
            pedido.setCalcularMargem(false);
            atualizarHead(pedido.toFilter(), pedido);

        }
        // sem cliente ou sem UF do endereço principal
        else {
            LogUtil.reportNull();
        }
    }

    /**
     * Moves every order of the quote that is still under construction into the synchronisation
     * phase. Orders in any other phase are left unchanged.
     */
    private void construcaoToSincronismoByOrcamento(final int id) {
        PedidoFilter filter = new PedidoFilter(new OrcamentoFilter(id));
        filter.setFaseCadastro(PedidoFaseCadastroType.EM_CONSTRUCAO);

        if (pedidoRepository.notExists(filter)) {
            return;
        }

        List<Integer> ids = pedidoRepository.findAllIds(filter);

        for (final var i : ids) {
            construcaoToSincronismo(i);
        }
    }

    /**
     * Changes the phase only from EM_CONSTRUCAO to SINCRONISMO. An order in any other phase, or a
     * missing order, is ignored. The change is flushed right away.
     */
    private void construcaoToSincronismo(final int id) {
        final PedidoFilter filter = new PedidoFilter(id);
        filter.setFaseCadastro(PedidoFaseCadastroType.EM_CONSTRUCAO);
        if (pedidoRepository.notExists(filter)) {
            return;
        }
        final Pedido entity = pedidoRepository.findOneOrElseThrow(filter);
        entity.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
        pedidoRepository.saveAndFlush(entity);
    }

    private boolean isNotQuantidadeVendidaItemTemSaldoNoEstoque(final int idItem) {
        return !isQuantidadeVendidaItemTemSaldoNoEstoque(idItem);
    }

    /**
     * The quantity sold must be positive and no greater than the available stock. A reservation's
     * original quantity takes priority. Otherwise the product's online stock is used, and only
     * when the product has stock entries; if it has none, stock stays 0 and the check fails.
     */
    private boolean isQuantidadeVendidaItemTemSaldoNoEstoque(final int idItem) {
        final PedidoItemFilter filtro = new PedidoItemFilter(idItem);
        filtro.carregarPedido();
        filtro.carregarProduto();
        filtro.carregarReserva();
        PedidoItem item = itemRepository.findOneOrElseThrow(filtro);
        double estoque = 0;
        if (item.getReserva() != null && item.getReserva().getQuantidadeOriginal() != null) {
            // Both the reservation quantity and the quantity sold are cut to whole numbers before
            // comparing, so fractional quantities lose their decimals.
            estoque = item.getReserva().getQuantidadeOriginal().intValue();
            return item.getQuantidadeVendida().intValue() > 0 && item.getQuantidadeVendida().intValue() <= estoque;
        } else {
            if (item.getProduto() != null && EmptyUtil.isNotEmpty(item.getProduto().getEstoques())) {
                //ESTOQUE ONLINE FORÇARÁ O CALCULO DA QUANTIDADE A PARTIR DAS QUANTIDADES DE CADA ESTOQUE
                estoque = item.getProduto().getEstoqueOnline();
            }
            return item.getQuantidadeVendida().intValue() > 0 && item.getQuantidadeVendida().intValue() <= estoque;
        }
    }

    private boolean isTitulosEmAbertoCliente(final int idCliente) {
        return EmptyUtil.isNotEmpty(titulosEmAberto(idCliente));
    }

    /**
     * Finds receivables with an open balance that are due on or before the date three business
     * days back. When the client belongs to a group with members, the search covers every client
     * in that group.
     */
    private Set<ClienteTituloReceber> titulosEmAberto(final int idCliente) {
        final ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
        filtro.padraoTiposIguais();
        filtro.setComSaldo(true);
        filtro.setDataVencimentoRealMenorIgual(DataUtil.removeDiasUteis(3));
        final Integer idGrupo = clienteGrupoRepository.findOneId(new ClienteGrupoFilter(new ClienteFilter(idCliente)));
        if (idGrupo == null) {
            filtro.addIdCliente(idCliente);
        } else {
            final ClienteFilter filtroCliente = new ClienteFilter(new ClienteGrupoFilter(idGrupo));
            if (clienteRepository.exists(filtroCliente)) {
                filtro.setIdsClientes(clienteRepository.findAllIdsSet(filtroCliente));
            } else {
                filtro.addIdCliente(idCliente);
            }
        }
        return tituloReceberRepository.findAllSet(filtro);
    }

    private void ajustarOrdenacao(Pedido pedido) {
        // Orders that are not saved, or that have no registered items, keep their item set
        // unchanged.
        if (pedido == null || pedido.getId() == null || itemRepository.isNotRegisteredHead(pedido.getId())) {
            return;
        }
        pedido.setItens(ajustarOrdenacoes(pedido.getId()));
    }

    private Set<PedidoItem> ajustarOrdenacoes(final int idPedido) {
        final PedidoItemFilter filtro = new PedidoItemFilter();
        filtro.carregarPedido(idPedido);
        filtro.carregarProduto();

        List<PedidoItem> itens = itemRepository.findAll(filtro);

        // Runs two separate numberings over the same list: sequencial follows registration-date
        // order, and item follows the items' natural ordering. The sequencial numbers must be set
        // before the list is re-sorted.
        ajustarOrdenacaoSequencial(itens);
        ajustarOrdenacaoItens(itens);

        return CollectionUtil.listToSet(itens);
    }

    private void ajustarOrdenacaoSequencial(List<PedidoItem> itens) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        // The sort and numbering act on the de-duplicated list. The caller's list is neither
        // re-sorted nor de-duplicated here, but the item objects it holds are renumbered.
        itens = CollectionUtil.removeDuplicates(itens);
        itens.sort(new PedidoItemDataCadastroComparator());
        int size = itens.size();
        for (int count = 0; count < size; count++) {
            var item = itens.get(count);
            item.setSequencial((count + 1));
        }
    }

    private void ajustarOrdenacaoItens(List<PedidoItem> itens) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        itens = CollectionUtil.removeDuplicates(itens);
        // A null comparator sorts by the items' natural ordering, so PedidoItem must be
        // Comparable.
        itens.sort(null);
        int size = itens.size();
        for (int count = 0; count < size; count++) {
            var item = itens.get(count);
            item.setItem((count + 1));
        }
    }

    /**
     * Replaces each association on the head with the instance the repository loads for it, then
     * reloads the items.
     */
    private void carregarVinculosHead(Pedido pedido) {
        pedido.setCliente(clienteRepository.load(pedido.getCliente()));
        pedido.setTransportadora(transportadoraRepository.load(pedido.getTransportadora()));
        pedido.setCondicaoPagamento(condPagRepository.load(pedido.getCondicaoPagamento()));
        pedido.setRepresentante(representanteRepository.load(pedido.getRepresentante()));
        pedido.setRepresentante2(representanteRepository.load(pedido.getRepresentante2()));
        pedido.setOrcamento(orcamentoRepository.load(pedido.getOrcamento()));
        pedido.setRegional(regionalRepository.load(pedido.getRegional()));
        pedido.setItens(itemRepository.carregarItens(pedido));
    }

    private void carregarVinculosItem(PedidoItem item) {
        item.setPedido(pedidoRepository.load(item.getPedido()));
        item.setProduto(produtoRepository.load(item.getProduto()));
        item.setReserva(reservaRepository.load(item.getReserva()));
        item.setOrcamentoItem(orcamentoItemRepository.load(item.getOrcamentoItem()));
    }
}
