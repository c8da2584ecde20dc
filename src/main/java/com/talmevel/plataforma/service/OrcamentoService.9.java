package com.talmevel.plataforma.service;
import com.talmevel.plataforma.component.pdf.PdfOrcamentoComponent;
import com.talmevel.plataforma.dto.common.OrcamentoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoItensPdfDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.exception.CubagemItemAcimaMaximoException;
import com.talmevel.plataforma.exception.PrecoAbaixoLimiteMargemException;
import com.talmevel.plataforma.exception.cliente.ClienteVendaPessoaFisicaBloqueadaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.prereserva.PreReservaRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import lombok.RequiredArgsConstructor;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;
    private final PdfOrcamentoComponent pdfOrcamentoComponent;
    private final OrcamentoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final RegionalRepository regionalRepository;
    private final ReservaRepository reservaRepository;
    private final CondicaoPagamentoRepository condPagRepository;
    private final ProdutoRepository produtoRepository;
    private final TransportadoraRepository transportadoraRepository;
    private final PreReservaRepository preReservaRepository;
    private final PedidoItemRepository pedidoItemRepository;
    private final RepresentanteRepository representanteRepository;
    private final PedidoRepository pedidoRepository;
    private final ParametroRepository parametroRepository;
    private final VoucherRepository voucherRepository;
    private final TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository;

    /**
     * Soft-deletes each item and releases what it holds. Pre-reservations are unlinked, and the
     * reservation is deleted only when no order item uses it. Items already marked deletado are
     * skipped. Persistence goes through the save path that does not validate stock.
     */
    private void deletarListaItens(final Collection<OrcamentoItem> itens) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }

        for (final var i : itens) {
            if (Boolean.TRUE.equals(i.getDeletado())) {
                continue;
            }

            final var filtroPreReserva = new PreReservaFilter();
            filtroPreReserva.carregarOrcamentoItem(i.getId());
            final List<PreReserva> preReservas = this.preReservaRepository.findAll(filtroPreReserva);

            if (EmptyUtil.isNotEmpty(itens)) {
                for (final var preRsv : preReservas) {
                    preRsv.setOrcamentoItem(null);
                    this.preReservaRepository.update(preRsv);
                }
            }

            final var reserva = this.reservaRepository.loadByOrcamentoItem(new OrcamentoItemFilter(i.getId()));
            if (reserva != null && reserva.getId() != null) {

                final var filtroItemPedido = new PedidoItemFilter();
                filtroItemPedido.setReserva(new ReservaFilter(reserva.getId()));

                // se a reserva não estiver em nenhum item de pedido remove reserva
                if (this.pedidoItemRepository.notExists(filtroItemPedido)) {
                    reserva.delete();
                    this.reservaRepository.update(reserva);
                }

                // Cleared in both branches so the deleted item never points at a reservation.
                i.limparReserva();
            }

            i.setDeletado(true);
            this.atualizarItemSemValidacaoEstoque(i.toFilter(), i);
        }
    }

    /**
     * Refuses a sale when the order's client is not allowed to buy. Orders without a client pass.
     */
    private void validarVendaPessoaFisica(final Orcamento orcamento){
        if (orcamento != null && orcamento.getCliente() != null) {
            final Cliente cliente = this.clienteRepository.load(orcamento.getCliente());

            if(cliente.isNotVendaPermitida()) {
                throw new ClienteVendaPessoaFisicaBloqueadaException();
            }
        }
    }

    /**
     * Validates every item of the order and collects those below the margin floor instead of
     * stopping at the first. Any other failure is only logged and does not block. If any items
     * failed, a single exception lists their sequence numbers. Each failing item has already had
     * its price reset by validarBloqueioMargem.
     */
    private void validarBloqueioMargemOrcamento(final int orcamentoId) {

        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
        if (this.itemRepository.notExists(itemFilter)) {
            return;
        }

        final Set<Integer> itensId = this.itemRepository.findAllIdsSet(itemFilter);
        final Set<Integer> itensBloqueioMargem = new HashSet<>();

        for(final Integer id : itensId) {

            try {
                this.validarBloqueioMargem(id);
            } catch (final PrecoAbaixoLimiteMargemException e) {
                itensBloqueioMargem.add(id);
            } catch (final Exception e) {
                LogUtil.consoleError(e);
            }

        }

        if (!itensBloqueioMargem.isEmpty()) {
            // The filter is narrowed to the failing ids so that only their sequenciais are
            // reported.
            itemFilter.addIdsIn(itensBloqueioMargem.toArray(Integer[]::new));

            final List<Integer> sequenciais = this.itemRepository.sequencialList(itemFilter);
            throw new PrecoAbaixoLimiteMargemException(sequenciais.toArray());
        }

    }

    /**
     * Checks one item's price against its margin floor and records the floor in valorLimiteMargem.
     * An order already at the VOUCHER registration phase skips the check entirely. A product
     * flagged bloqueioMargem marks the item blocked and returns before any price is computed. When
     * the price is past the limit, the item is rewritten at valorMargem, saved and recalculated
     * before the exception is thrown, so the caller sees the adjusted price even though the call
     * fails.
     */
    private void validarBloqueioMargem(final int itemId) {

        final var itemFilter = new OrcamentoItemFilter(itemId);

        if (this.itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }

        final var orcamentoFilter = new OrcamentoFilter(itemFilter);
        orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);

        if (this.orcamentoRepository.exists(orcamentoFilter)) {
            return;
        }

        orcamentoFilter.limparFaseCadastro();

        final var produtoFilter = new ProdutoFilter(itemFilter);
        produtoFilter.setBloqueioMargem(true);

        if (this.produtoRepository.exists(produtoFilter)) {
            // produto deve ser sempre bloqueado para margem
            final OrcamentoItem item = this.itemRepository.findOneOrElseThrow(itemFilter);
            item.setBloqueioMargem(true);
            this.itemRepository.saveAndFlush(item);
            return;
        }

        produtoFilter.clearBloqueioMargem();

        final Integer orcamentoId = this.orcamentoRepository.findOneId(orcamentoFilter);
        final Integer produtoId = this.produtoRepository.findOneId(produtoFilter);
        final Integer clienteId = this.clienteRepository.findOneId(new ClienteFilter(new OrcamentoFilter(orcamentoId)));

        final BigDecimal precoLista = this.clienteRepository.getPrecoLista(produtoId, clienteId);
        final BigDecimal desconto = this.condPagRepository.desconto(new CondicaoPagamentoFilter(orcamentoFilter));
        final BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, desconto);
        final BigDecimal precoListaDesconto = CalculadoraBD.subtrair(precoLista, valorDesconto);

        final BigDecimal descontoEstadoMinimo = this.clienteRepository.descontoEstadoComMargem(clienteId);

        // valorMargem is the list price after the payment condition discount, minus the
        // state-with-margin percentage. For example, list 100 with condition 10 gives 90, and
        // state 5 on that 90 gives 85.5, assuming valorPorcentagem returns base*percent/100.
        final BigDecimal valorMargem = CalculadoraBD.subtrair(
                precoListaDesconto,
                CalculadoraBD.valorPorcentagem(precoListaDesconto, descontoEstadoMinimo));

        /* valores que podem ser mutáveis e gravados no item são abaixo */

        final OrcamentoItem item = this.itemRepository.findOneOrElseThrow(itemFilter);
        final Produto produto = this.produtoRepository.loadByOrcamentoItem(itemFilter);

        final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(itemFilter);
        // An approved B2B minimum price takes precedence over both computed floors.
        if (this.tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) {
            final BigDecimal precoVendaMinimoAprovado = this.tabelaPrecoItemB2bRepository
                    .getPrecoVendaMinimoAprovado(tabelaPrecoItemB2bFilter);
            item.setValorLimiteMargem(precoVendaMinimoAprovado);
        } else if (produto.isDescontoAdicionalMargem()) {

            final BigDecimal porcentagemAdicional = this.parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
            final BigDecimal descontoEstadoComMargem = this.clienteRepository.descontoEstadoComMargem(clienteId);
            final BigDecimal descontoCondPag = desconto == null ? BigDecimal.ZERO : desconto;

            // These percentages are added together and applied once to the undiscounted list
            // price, not compounded. For example, 5 + 2 + 10 = 17 gives 83 from a list price of
            // 100.
            final BigDecimal descFinal = CalculadoraBD.somarValores(new BigDecimal[]{descontoEstadoComMargem, porcentagemAdicional, descontoCondPag});

            final BigDecimal valorDescFinal = CalculadoraBD.subtrair(
                    precoLista,
                    CalculadoraBD.valorPorcentagem(precoLista, descFinal));

            // verificar qual é menor o valorMargem calculado ou o valor descFinal calculado
            item.setValorLimiteMargem(valorMargem.min(valorDescFinal));
        } else {
            item.setValorLimiteMargem(valorMargem);
        }

        // se um produto não é promocional, resetar a flag promocional do item
        if (produto.isNotPromocional()) {
            item.setPromocional(false);
        }

        final var clienteFilter = new ClienteFilter(clienteId);
        clienteFilter.setMargemLiberada(true);

        // se cliente está com margem liberada ou item é promocional
        if (this.clienteRepository.exists(clienteFilter) || item.isPromocional()) {

            // configurar bloqueio de margem no item
            item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
            this.itemRepository.saveAndFlush(item);
            return;
        }

        if (produto.isDescontoAdicionalMargem()) {
            // bloquear margem caso o preço de venda esteja abaixo do valor de margem
            item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
        }

        // Save and recalculate before throwing, because the exception leaves this method and the
        // later saveAndFlush never runs.
        if (item.isPrecoVendaUltrapassaLimiteMargem()) {
            item.setPrecoVenda(valorMargem);
            this.itemRepository.saveAndFlush(item);
            this.calcularValoresAlterarPrecoVenda(itemId, valorMargem);
            this.recalcularTotaisPeloItem(itemId);
            throw new PrecoAbaixoLimiteMargemException(item.getSequencial());
        }

        this.itemRepository.saveAndFlush(item);
    }

    /**
     * Sequential numbers are adjusted before item numbers, matching the order used for pedido
     * items.
     */
    private void ajustarOrdenacoes(final int idHead) {
        // ajustar sequenciais
        this.itemRepository.adjustSequencial(idHead);

        // ajustar itens
        this.itemRepository.adjustItens(idHead);
    }

    private void ajustarOrdenacoesPedido(final int pedidoId) {
        this.pedidoItemRepository.adjustSequencial(pedidoId);
        this.pedidoItemRepository.adjustItens(pedidoId);
    }

    /* Marca trava de voucher nos pedidos de um orçamento que possui voucher */
    private void validarPedidosVoucherTrava(final int orcamentoId) {
        final var orcamentoFilter = new OrcamentoFilter(orcamentoId);

        final var voucherFilter = new VoucherFilter(new EntityFilter[]{orcamentoFilter});

        if (this.voucherRepository.notExists(voucherFilter)) {
            return;
        }

        final List<Pedido> pedidos = this.pedidoRepository.listarPorOrcamento(orcamentoFilter);
        if (EmptyUtil.isNotEmpty(pedidos)) {

            for (final var p : pedidos) {
                p.setVoucherTrava(true);
                this.pedidoRepository.update(p);
            }
        }
    }

    /**
     * Renumbers sequencial from 1 in id order, which closes gaps left by removed items. For
     * example, ids 4, 7 and 9 become 1, 2 and 3.
     */
    private void ajustarOrdenacaoSequencial(final int orcamentoId) {
        final OrcamentoItemFilter filter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));

        if (this.itemRepository.notExists(filter)) {
            return;
        }

        final List<OrcamentoItem> itens = this.itemRepository.findAllOrderById(filter);
        int count = 1;
        for (final OrcamentoItem i : itens) {
            i.setSequencial(count);
            count++;
        }
        this.itemRepository.saveAllAndFlush(itens);
    }

    /**
     * Renumbers item from 1 in product-code order, which is independent of sequencial.
     */
    private void ajustarOrdenacaoItens(final int orcamentoId) {
        final OrcamentoItemFilter filter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));

        if (this.itemRepository.notExists(filter)) {
            return;
        }

        final List<OrcamentoItem> itens = this.itemRepository.findAllOrderByProdutoCodigo(filter);
        int count = 1;
        for (final OrcamentoItem i : itens) {
            i.setItem(count);
            count++;
        }
        this.itemRepository.saveAllAndFlush(itens);
    }

    private void desvincularReserva(final int id) {
        final var res = this.reservaRepository.loadByOrcamentoItem(new OrcamentoItemFilter(id));
        if (res == null) {
            return;
        }
        res.desmarcarUsada();
        this.reservaRepository.update(res);
    }

    /**
     * Recomputes each item's cubage, then stores their sum on the header. Items must be persisted
     * before somarCubagem, which queries the repository rather than the in-memory set. Returns
     * without change when the order or its items do not exist.
     */
    private void recalcularCubagem(final OrcamentoFilter filtro) {
        if (this.orcamentoRepository.notExists(filtro)) {
            return;
        }

        final var filtroItem = new OrcamentoItemFilter(filtro);
        if (this.itemRepository.notExists(filtroItem)) {
            return;
        }
        filtroItem.carregarProduto();

        final Set<OrcamentoItem> itens = this.itemRepository.carregarItens(filtroItem);

        // calcularCubagem runs in parallel per item, while the updates run sequentially
        // afterwards.
        itens.parallelStream().forEach(OrcamentoItem::calcularCubagem);
        itens.forEach(this.itemRepository::update);

        final var orcamento = this.orcamentoRepository.findOne(filtro).orElseThrow();
        final BigDecimal soma = this.itemRepository.somarCubagem(filtro);

        orcamento.setCubagem(soma);
        this.orcamentoRepository.update(orcamento);
    }

    private void somarCubagemPedido(final PedidoFilter filter) {
        if (filter == null || this.pedidoRepository.notExists(filter)) {
            return;
        }

        final var pedido = this.pedidoRepository.findOne(filter).orElseThrow();

        final BigDecimal soma = this.pedidoItemRepository.somarCubagem(filter);
        pedido.setCubagem(soma);

        this.pedidoRepository.update(pedido);
    }

    /**
     * Recomputes and persists one item's cubage and its invalid flag before any exception, so the
     * flag is kept even when the call fails. The exception carries as much detail as is available:
     * product description, cubage and maximum, fewer arguments when some are null. The item is
     * expected to exist, because findOneOrElseNull is dereferenced directly.
     */
    private void validarCubagemItem(final int idItem) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter(idItem);
        filtro.carregarProduto();
        final OrcamentoItem i = this.itemRepository.findOneOrElseNull(filtro);
        i.calcularCubagem();

        final BigDecimal cubMax = this.parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        i.setCubagemInvalida(CalculadoraBD.isBaseMaiorValor(i.getCubagem(), cubMax));

        final OrcamentoItem item = this.itemRepository.update(i.toFilter(), i);

        if (item.isCubagemInvalida()) {
            if (cubMax != null) {
                if (item.getCubagem() != null) {
                    final Produto produto = item.getProduto();

                    if (produto != null) {
                        throw new CubagemItemAcimaMaximoException(produto.getDescricao(),
                                item.getCubagem().toString(), cubMax.toString());
                    }

                    throw new CubagemItemAcimaMaximoException(i.getCubagem().toString(), cubMax.toString());
                }

                throw new CubagemItemAcimaMaximoException(cubMax.toString());
            }

            throw new CubagemItemAcimaMaximoException();
        }

    }

    /**
     * Applies the CUBAGEM_MAXIMA parameter to all items of the order at once in the repository.
     */
    private void verificarCubagemItem(final int orcamentoId) {
        final BigDecimal cubMax = this.parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        this.itemRepository.validarCubagem(orcamentoId, cubMax);
    }

    private void verificarPodeEditarPeloItem(final int itemId) {
        final var orcamentoFilter = new OrcamentoFilter(new OrcamentoItemFilter(itemId));
        this.orcamentoRepository.validateCanEditar(orcamentoFilter);
    }

    /**
     * Resolves every header reference and the item list into loaded entities on the given order.
     */
    private void carregarVinculosHead(final Orcamento orcamento) {
        orcamento.setCliente(this.clienteRepository.load(orcamento.getCliente()));
        orcamento.setTransportadora(this.transportadoraRepository.load(orcamento.getTransportadora()));
        orcamento.setCondicaoPagamento(this.condPagRepository.load(orcamento.getCondicaoPagamento()));
        orcamento.setRepresentante(this.representanteRepository.load(orcamento.getRepresentante()));
        orcamento.setRepresentante2(this.representanteRepository.load(orcamento.getRepresentante2()));
        orcamento.setRegional(this.regionalRepository.load(orcamento.getRegional()));

        orcamento.setItens(this.itemRepository.carregarItens(orcamento));
    }

    /**
     * Replaces an item's references with loaded entities. For a persisted item the links are
     * looked up through the item id first, and the item's own references are used only when no
     * link exists. A new item, with null id, loads straight from its references. A null item is
     * ignored.
     */
    private void carregarVinculosItem(final OrcamentoItem item) {
        if (item != null) {

            if (item.getId() != null) {
                final var filter = new OrcamentoItemFilter(item.getId());

                if (this.orcamentoRepository.exists(new OrcamentoFilter(filter))) {
                    item.setOrcamento(this.orcamentoRepository.loadByItem(new OrcamentoItemFilter(item.getId())));
                } else if (item.getOrcamento() != null) {
                    item.setOrcamento(this.orcamentoRepository.load(item.getOrcamento()));
                }

                if (this.produtoRepository.exists(new ProdutoFilter(filter))) {
                    item.setProduto(this.produtoRepository.loadByOrcamentoItem(new OrcamentoItemFilter(item.getId())));
                } else if (item.getProduto() != null) {
                    item.setProduto(this.produtoRepository.load(item.getProduto()));
                }

                if (this.reservaRepository.exists(new ReservaFilter(filter))) {
                    item.setReserva(this.reservaRepository.loadByOrcamentoItem(new OrcamentoItemFilter(item.getId())));
                } else if (item.getReserva() != null) {
                    item.setReserva(this.reservaRepository.load(item.getReserva()));
                }

                return;
            }

            item.setOrcamento(this.orcamentoRepository.load(item.getOrcamento()));
            item.setProduto(this.produtoRepository.load(item.getProduto()));
            item.setReserva(this.reservaRepository.load(item.getReserva()));
        }
    }

    private void carregarVinculosPedidoHead(final Pedido pedido) {
        pedido.setCliente(this.clienteRepository.load(pedido.getCliente()));
        pedido.setTransportadora(this.transportadoraRepository.load(pedido.getTransportadora()));
        pedido.setCondicaoPagamento(this.condPagRepository.load(pedido.getCondicaoPagamento()));
        pedido.setRepresentante(this.representanteRepository.load(pedido.getRepresentante()));
        pedido.setRepresentante2(this.representanteRepository.load(pedido.getRepresentante2()));
        pedido.setOrcamento(this.orcamentoRepository.load(pedido.getOrcamento()));
        pedido.setRegional(this.regionalRepository.load(pedido.getRegional()));

        pedido.setItens(this.pedidoItemRepository.carregarItens(pedido));
    }

    private void carregarVinculosPedidoItem(final PedidoItem item) {
        item.setPedido(this.pedidoRepository.load(item.getPedido()));
        item.setProduto(this.produtoRepository.load(item.getProduto()));
        item.setReserva(this.reservaRepository.load(item.getReserva()));
        item.setOrcamentoItem(this.itemRepository.load(item.getOrcamentoItem()));
    }


    /**
     * Builds the order PDF after checking that the order, representative, client, payment
     * condition, items and products exist. Negative validity days are treated as 0. The resource
     * filename is derived from the order id, for example Empresa_Orcamento_42.
     */
    public Resource criarPdf(final int id, final int validadeOrcamentoDias) {

        // Validações de existencia
        final var orcamentoFilter = new OrcamentoFilter(id);
        this.orcamentoRepository.validateExists(orcamentoFilter);

        this.itemRepository.existsItens(id);

        final var representanteFilter = new RepresentanteFilter(new EntityFilter[]{orcamentoFilter});
        this.representanteRepository.validateExists(representanteFilter);

        final var clienteFilter = new ClienteFilter(orcamentoFilter);
        this.clienteRepository.validateExists(clienteFilter);

        final var condicaoFilter = new CondicaoPagamentoFilter(orcamentoFilter);
        this.condPagRepository.validateExists(condicaoFilter);

        final var itemFilter = new OrcamentoItemFilter(orcamentoFilter);
        this.itemRepository.validateExists(itemFilter);

        final var produtoFilter = new ProdutoFilter(itemFilter);
        this.produtoRepository.validateExists(produtoFilter);

        final boolean haveVoucher = this.orcamentoHaveVoucher(id);

        // POJO Header orçamento
        final OrcamentoCabecalhoPdfDto cabecalhoOrcamentoPdf = this.orcamentoRepository.findCabecalhoOrcamentoPdf(orcamentoFilter);

        // POJO Lista de Itens
        final List<OrcamentoItensPdfDto> itensOrcamentoPdf = this.orcamentoRepository.findItensOrcamentoPdf(orcamentoFilter);

        final byte[] pdfBytes = this.pdfOrcamentoComponent.createPdf(cabecalhoOrcamentoPdf, itensOrcamentoPdf, Math.max(validadeOrcamentoDias, 0), haveVoucher);
        // The subclass supplies a filename, which a plain ByteArrayResource does not provide.
        return new ByteArrayResource(pdfBytes) {
            @Override
            public String getFilename() {
                return String.format("Empresa_Orcamento_%s", id);
            }
        };
    }
}
