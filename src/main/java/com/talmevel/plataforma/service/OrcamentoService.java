package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.SalesComponent;
import com.talmevel.plataforma.component.pdf.PdfOrcamentoComponent;
import com.talmevel.plataforma.dto.common.OrcamentoTotaisVoucherDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.stock.StockException;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.clientetituloreceber.ClienteTituloReceberRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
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
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Objects;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {

  /**
   * Turns each orcamento in SINCRONISMO into pedidos. Each id is handled in its own try block, so
   * one failure does not stop the rest of the batch.
   */
  public void scheduleAprovados() {
    var filtro = new OrcamentoFilter();
    filtro.setFaseCadastro(OrcamentoFaseCadastroType.SINCRONISMO);
    if (orcamentoRepository.notExists(filtro)) {
      return;
    }

    final var ids = orcamentoRepository
        .findAllIds(filtro);
    for (final Integer id : ids) {
      try {
        // Old pedidos and their items are soft-deleted before new ones are generated, so a rerun
        // does not duplicate pedidos.
        deletarPedidosOrcamento(id);
        criarVariosPedidosComBaseOrcamentoAprovado(id);
        desmarcarGeracaoDeItens(id);

        Orcamento o = orcamentoRepository.findOneFetchAll(new OrcamentoFilter(id));
        // Deleted items are dropped before the quantities are adjusted, so adjusting does not
        // bring them back.
        o.limparItensDeletados();

        if (EmptyUtil.isNotEmpty(o.getItens())) {
          o.ajustarQuantidades();

          final var itens = o.getItens();
          if (EmptyUtil.isNotEmpty(itens)) {
            for (final var i : itens) {
              itemRepository.update(i, "reserva");
            }
          }
        }
        o.setFaseCadastro(OrcamentoFaseCadastroType.FINALIZADO);
        atualizar(o.getId().intValue(), o);

        liberarEmpenhoFila(id);
        validarPedidosVoucherTrava(id);
        arrumarOrdenacaoPedidos(id);
      } catch (Exception e) {
        // Any failure moves the orcamento to TRAVADO, unless validation has already marked it
        // SEM_ESTOQUE. The return here leaves the remaining ids unprocessed in this run.
        LogUtil.consoleError(e);

        final var filter = new OrcamentoFilter(id);
        filter.addFasesCadastroNotIn(OrcamentoFaseCadastroType.SEM_ESTOQUE);
        if (orcamentoRepository.notExists(filter)) {
          return;
        }

        final var o = orcamentoRepository.findOneOrElseThrow(filter);
        o.setFaseCadastro(OrcamentoFaseCadastroType.TRAVADO);
        orcamentoRepository.update(filter, o);
      }
    }
  }

  private void validarEstoqueOrcamento(final int orcamentoId) {
    // Marks the orcamento before throwing. The caller's catch then sees SEM_ESTOQUE and skips
    // TRAVADO.
    final boolean outOfStock = itemRepository.isAnyItemOutOfStock(orcamentoId);
    if (outOfStock) { // marcar como "sem estoque"
      final var orcamento = orcamentoRepository.findOneOrElseNull(new OrcamentoFilter(orcamentoId));
      orcamento.setFaseCadastro(OrcamentoFaseCadastroType.SEM_ESTOQUE);
      orcamentoRepository.saveOrUpdate(orcamento);
      throw new StockException();
    }
  }

  private void arrumarOrdenacaoPedidos(final int orcamentoId) {
    final var orcamentoFilter = new OrcamentoFilter(orcamentoId);
    if (orcamentoRepository.notExists(orcamentoFilter)) {
      return;
    }

    final var pedidoFilter = new PedidoFilter(orcamentoFilter);
    if(pedidoRepository.notExists(pedidoFilter)) {
      return;
    }

    final var pedidoIds = pedidoRepository.findAllIds(pedidoFilter);
    pedidoIds.forEach(this::ajustarOrdenacoesPedido);
  }

  private void deletarPedidosOrcamento(final int id) {
    final var filtro = new PedidoFilter(new OrcamentoFilter(id));
    // Only pedidos in post-integration phases are removed. Pedidos in any other phase stay
    // attached.
    filtro.adicionarFasesCadastroPosIntegracao();
    if (pedidoRepository.notExists(filtro)) {
      return;
    }

    final var pedidos = pedidoRepository.findAllSet(filtro);
    for (final var p : pedidos) {
      final var pedidoFilter = p.toFilter();
      final var itemFilter = new PedidoItemFilter(pedidoFilter);
      if(pedidoItemRepository.exists(itemFilter)) {
        final var itens = pedidoItemRepository.findAllSet(itemFilter);
        // The items are deleted and flushed before their pedido is marked deleted.
        itens.forEach(PedidoItem::deletar);
        pedidoItemRepository.saveAllAndFlush(itens);
      }

      p.setDeletado(true);
      pedidoRepository.saveAndFlush(p);
    }
  }

  public OrcamentoTotaisVoucherDto totaisVoucher(final int id) {
    return orcamentoRepository.totaisVoucher(new OrcamentoFilter(id));
  }

  private void criarVariosPedidosComBaseOrcamentoAprovado(final int orcamentoId) {
    final var filter = new OrcamentoFilter(orcamentoId);
    if (orcamentoRepository.notExists(filter)) {
      throw new NoSuchElementException();
    }

    final var itensFilter = new OrcamentoItemFilter(filter);
    itensFilter.setGerarPedido(true);
    // At least one item must be flagged for pedido generation. validateExists is relied on to stop
    // the run otherwise.
    itemRepository.validateExists(itensFilter);

    final var cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
    criarPedidos(orcamentoId, cubMax);

    final var pedidos = pedidoRepository.listarPorOrcamento(filter);
    // With automatic integration every pedido goes to sincronismo. Otherwise only the first one
    // waits for bonificação. getFirst throws if no pedido was created.
    if (orcamentoRepository.isIntegrarPedidoAutomatico(filter)) {
      pedidos.forEach(Pedido::changeToSincronismo);
    } else {
      pedidos.getFirst().changeToAguardandoBonificacao();
    }

    pedidoRepository.saveAllAndFlush(pedidos);
    // Stock is committed only after the phase changes have been flushed.
    pedidos.forEach(p -> empenharFilaPedido(p.getId()));
  }

  private void criarPedidos(final int orcamentoId, BigDecimal cubMax) {
    criarPedidos(orcamentoId, cubMax, 0L, 0L, 0);
  }

  private void criarPedidos(final int orcamentoId, final BigDecimal cubMax, long qntDiv, long sizePedido, int loop) {
    // Reads the count again on every call: each pass turns some items into pedido items, and a
    // count of zero ends the recursion. The loop guard stops the process after 20 pedidos whatever
    // the count.
    final long qntItens = itemRepository.countGerarPedido(orcamentoId);
    if (qntItens == 0 || loop >= 20) {
      return;
    }

    // Cubagem is checked only on the first pass. Once the total passes cubMax, item-count
    // splitting is skipped completely and the cubagem path takes over.
    if (sizePedido == 0) {
      final BigDecimal sumCub = itemRepository.somarCubagem(orcamentoId);
      if (CalculadoraBD.isBaseMaiorValor(sumCub, cubMax)) {
        var entity = orcamentoRepository.findOneOrElseThrow(new OrcamentoFilter(orcamentoId));
        entity.setDescricaoDivisao("Quantidade de cubagem ultrapassada!");
        orcamentoRepository.saveAndFlush(entity);
        criarPedidosCubagem(orcamentoId, cubMax, loop);
        return;
      }
    }

    if (qntDiv == 0L && sizePedido == 0L) {
      qntDiv = getQuantidadeDivisaoOrcamentoParaPedidoItens(qntItens);
      if (qntDiv > 1) {
        var entity = orcamentoRepository.findOneOrElseThrow(new OrcamentoFilter(orcamentoId));
        entity.setDescricaoDivisao("Quantidade de itens ultrapassada!");
        orcamentoRepository.saveAndFlush(entity);
      }
    }

    if (qntDiv == 1) {
      sizePedido = qntItens;
    } else if (sizePedido == 0) {
      // Only the first pass works out the slice size, and later passes reuse it. For example, 250
      // items give qntDiv 3, so sizePedido is round(250/3) = 83 for every pedido.
      sizePedido = Math.round((float) qntItens / qntDiv);
    }

    final var orcamentoFilter = new OrcamentoFilter(orcamentoId);
    final var orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
    // The items are cleared before toPedido, so the new pedido does not carry the orcamento's item
    // collection. Its items are added one by one below.
    orcamento.setItens(null);

    final var pedido = salvarPedido(orcamento.toPedido());
    final var pedidoFilter = new PedidoFilter(pedido.getId());

    final var orcamentoItems = itemRepository.findAllGerarPedido(orcamentoId);
    for (int count = 0; count < sizePedido; count++) {
      // The index runs from zero on each pass, because findAllGerarPedido is read again after
      // earlier items were used. get throws if the list holds fewer than sizePedido items.
      final var orcamentoItem = orcamentoItems.get(count);
      final var pedidoItem = pedidoItemRepository.saveAndFlush(orcamentoItem.toPedidoItem(pedido));

      // When the saved item sold less than was asked for, the difference stays on the orcamento
      // item. That keeps it counted for a later pedido.
      if (!Objects.equals(pedidoItem.getQuantidadeVendida(), orcamentoItem.getQuantidadePedido())) {
        orcamentoItem.adicionarQntPedido(pedidoItem.getQuantidadeVendida());
        itemRepository.saveAndFlush(orcamentoItem);
      }
    }

    recalcularTotaisPedido(pedidoFilter);
    somarCubagemPedido(pedidoFilter);
    loop++;
    // Counts down the pedidos still to create. With qntDiv 1 (or 0) no further call follows.
    qntDiv--;
    if (qntDiv > 0L) {
      criarPedidos(orcamentoId, cubMax, qntDiv, sizePedido, loop);
    }
  }

  private void criarPedidosCubagem(final int orcamentoId, final BigDecimal cubMax, int loop) {
    final var qntItens = itemRepository.countGerarPedido(orcamentoId);
    if (qntItens == 0 || loop >= 20) {
      return;
    }

    final var orcamentoFilter = new OrcamentoFilter(orcamentoId);
    final var orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
    orcamento.setItens(null);

    final Pedido pedido = salvarPedido(orcamento.toPedido());
    final var pedidoFilter = new PedidoFilter(pedido.getId());
    final var allItens = itemRepository.findAllGerarPedido(orcamentoId);
    var cub = BigDecimal.ZERO;

    // itens do pedido até atingir a cubagem máxima ou 99 itens
    final var selectedItens = new ArrayList<OrcamentoItem>();
    for (final var item : allItens) {
      cub = CalculadoraBD.somarBruto(cub, item.getCubagem());
      // An item is kept only while the running total stays strictly below cubMax and fewer than 99
      // items are chosen. The first item that fails either test ends the selection, even if later
      // items are smaller.
      if (CalculadoraBD.isBaseMenorValor(cub, cubMax) && 99 > selectedItens.size()) {
        selectedItens.add(item);
      } else {
        break;
      }
    }

    // If the first item alone reaches cubMax, nothing is selected and the recursion stops here.
    // The pedido saved above keeps no items.
    if (selectedItens.isEmpty()) {
      orcamento.setDescricaoDivisao("Quantidade de cubagem impossível de gerar mais pedidos!");
      orcamentoRepository.saveAndFlush(orcamento);
      return;
    }

    for (final var item : selectedItens) {
      final var pedidoItem = pedidoItemRepository.saveAndFlush(item.toPedidoItem(pedido));
      if (!Objects.equals(pedidoItem.getQuantidadeVendida(), item.getQuantidadePedido())) {
        item.adicionarQntPedido(pedidoItem.getQuantidadeVendida());
        itemRepository.saveAndFlush(item);
      }
    }

    recalcularTotaisPedido(pedidoFilter);
    somarCubagemPedido(pedidoFilter);
    loop++;
    // Recurses with no split count. It stops when no items are left to generate or after 20
    // pedidos.
    criarPedidosCubagem(orcamentoId, cubMax, loop);
  }

  private long getQuantidadeDivisaoOrcamentoParaPedidoItens(final long qntItens) {
    if (qntItens <= 0L) {
      return 0L;
    }

    // Works out how many pedidos are needed at 99 items each. For example, 198 gives 2, 199 gives
    // 3, and 50 gives 1. A count of zero or less gives 0.
    final long qntDiv = qntItens / 99L;
    if (qntDiv == 0) {
      return 1L;
    }

    final boolean restou = qntItens % 99L > 0L;
    return restou ? qntDiv + 1L : qntDiv;
  }

  private long getQuantidadeDivisaoOrcamentoParaPedidoCubagem(final BigDecimal cub, final BigDecimal cubMax) {
    if (CalculadoraBD.isMenorOuIgualZero(cubMax)) {
      return 0L;
    }

    // Rounds the result up to whole pedidos. For example, cub 2.5 with cubMax 1 gives 2 plus a
    // remainder, so 3. A cubMax of zero or less gives 0 and avoids dividing by zero.
    final BigDecimal qntDiv = cub.divide(cubMax, 0, RoundingMode.DOWN);
    final boolean restou = cub.remainder(cubMax).compareTo(BigDecimal.ZERO) > 0;
    return restou ? qntDiv.longValue() + 1L : qntDiv.longValue();
  }

  public void scheduleCalcularMargem() {
    final var filtro = new OrcamentoFilter();
    filtro.setCalcularMargem(true);
    filtro.setValorTotalGT(BigDecimal.ZERO);
    filtro.setOrderByDataAltaracao(true);
    filtro.addFasesCadastroNaoCalcularMargem();

    if (isNotRegistered(filtro)) {
      return;
    }

    final var ids = orcamentoRepository
        .findAllIds(filtro);
    for (final Integer id : ids) {
      try {
        // The same filter object is reused for every id. Setting the id narrows each margin and
        // cubagem call to one orcamento.
        filtro.setId(id);
        calcularMargens(filtro);
        recalcularCubagem(filtro);
      } catch (Exception e) {
        LogUtil.consoleError(e);
      }
    }
  }

  public void deletar(final int orcamentoId) {
    if (orcamentoRepository.notExists(new OrcamentoFilter(orcamentoId))) {
      return;
    }

    // Vouchers are released first, while the orcamento and its items still exist.
    removerVoucherInDelete(orcamentoId);
    deletarListaItens(orcamentoId);
    solicitacaoService.deletarSolicitacoesOrcamento(orcamentoId);
    final var orcamento = buscarPorId(orcamentoId);
    orcamento.setDeletado(true);
    atualizar(orcamento);
  }

  private void removerVoucherInDelete(final int id) {
    final var filter = new OrcamentoFilter(id);
    // Vouchers are released only for orcamentos in VOUCHER, EDICAO or REPROVADO. In other phases
    // they stay linked.
    filter.addFasesCadastro(
      OrcamentoFaseCadastroType.VOUCHER,
      OrcamentoFaseCadastroType.EDICAO,
      OrcamentoFaseCadastroType.REPROVADO
    );

    if (orcamentoRepository.notExists(filter)) {
      return;
    }

    final var voucherFilter = new VoucherFilter(filter);
    if (voucherRepository.notExists(voucherFilter)) {
      return;
    }

    final var vouchers = voucherRepository.findAll(voucherFilter);
    for (final var v : vouchers) {
      // The voucher goes back to APROVADO and loses its orcamento. updateNoIgnoreNull writes the
      // null link instead of skipping it.
      v.setStatus(VoucherStatusType.APROVADO);
      v.setOrcamento(null);
      voucherRepository.updateNoIgnoreNull(v);
    }
  }

  public boolean orcamentoHaveVoucher(final int id) {
    final var filter = new OrcamentoFilter(id);
    if (orcamentoRepository.notExists(filter)) {
      throw new OrcamentoNotFoundException();
    }

    return voucherRepository.exists(new VoucherFilter(filter));
  }

  public boolean orcamentoHaveVoucherVendaOrVoucherTabelaB2b(int orcamentoId) {
    final var filter = new OrcamentoFilter(orcamentoId);
    if (orcamentoRepository.notExists(filter)) {
      throw new OrcamentoNotFoundException();
    }

    final var voucherFilter = new VoucherFilter(filter);
    // Only VENDA and TABELA_PRECO_B2B voucher types count here. A missing orcamento throws instead
    // of returning false.
    voucherFilter.addTipos(VoucherType.VENDA, VoucherType.TABELA_PRECO_B2B);

    return voucherRepository.exists(voucherFilter);
  }

  private final OrcamentoRepository orcamentoRepository;
  private final PdfOrcamentoComponent pdfOrcamentoComponent;
  private final OrcamentoItemRepository itemRepository;
  private final ClienteRepository clienteRepository;
  private final RegionalRepository regionalRepository;
  private final ReservaRepository reservaRepository;
  private final CondicaoPagamentoRepository condPagRepository;
  private final ProdutoRepository produtoRepository;
  private final TransportadoraRepository transportadoraRepository;
  private final FreteRepository freteRepository;
  private final PreReservaRepository preReservaRepository;
  private final PedidoItemRepository pedidoItemRepository;
  private final ClienteTituloReceberRepository tituloReceberRepository;
  private final RepresentanteRepository representanteRepository;
  private final PedidoRepository pedidoRepository;
  private final ImpostosAvantRepository impostosAvantRepository;
  private final ParametroRepository parametroRepository;
  private final ClienteProdutoRepository clienteProdutoRepository;
  private final AuthService authService;
  private final SolicitacaoService solicitacaoService;
  private final VoucherRepository voucherRepository;
  private final ClienteGrupoRepository clienteGrupoRepository;
  private final SolicitacaoRepository solicitacaoRepository;
  private final UfRepository ufRepository;
  private final SalesComponent salesComponent;
  private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;
  private final TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository;
  @Autowired
  public OrcamentoService(
      OrcamentoRepository orcamentoRepository,
      PdfOrcamentoComponent pdfOrcamentoComponent,
      OrcamentoItemRepository itemRepository,
      ClienteRepository clienteRepository,
      RegionalRepository regionalRepository,
      ReservaRepository reservaRepository,
      CondicaoPagamentoRepository condPagRepository,
      ProdutoRepository produtoRepository,
      TransportadoraRepository transportadoraRepository,
      FreteRepository freteRepository,
      PreReservaRepository preReservaRepository,
      PedidoItemRepository pedidoItemRepository,
      ClienteTituloReceberRepository tituloReceberRepository,
      RepresentanteRepository representanteRepository,
      PedidoRepository pedidoRepository,
      ImpostosAvantRepository impostosAvantRepository,
      ParametroRepository parametroRepository,
      ClienteProdutoRepository clienteProdutoRepository,
      AuthService authService,
      SolicitacaoService solicitacaoService,
      VoucherRepository voucherRepository,
      ClienteGrupoRepository clienteGrupoRepository,
      SolicitacaoRepository solicitacaoRepository,
      UfRepository ufRepository,
      SalesComponent salesComponent,
      TabelaPrecoB2bRepository tabelaPrecoB2bRepository,
      TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository) {
    this.orcamentoRepository = orcamentoRepository;
    this.pdfOrcamentoComponent = pdfOrcamentoComponent;
    this.itemRepository = itemRepository;
    this.clienteRepository = clienteRepository;
    this.regionalRepository = regionalRepository;
    this.reservaRepository = reservaRepository;
    this.condPagRepository = condPagRepository;
    this.produtoRepository = produtoRepository;
    this.transportadoraRepository = transportadoraRepository;
    this.freteRepository = freteRepository;
    this.preReservaRepository = preReservaRepository;
    this.pedidoItemRepository = pedidoItemRepository;
    this.tituloReceberRepository = tituloReceberRepository;
    this.representanteRepository = representanteRepository;
    this.pedidoRepository = pedidoRepository;
    this.impostosAvantRepository = impostosAvantRepository;
    this.parametroRepository = parametroRepository;
    this.clienteProdutoRepository = clienteProdutoRepository;
    this.authService = authService;
    this.solicitacaoService = solicitacaoService;
    this.voucherRepository = voucherRepository;
    this.clienteGrupoRepository = clienteGrupoRepository;
    this.solicitacaoRepository = solicitacaoRepository;
    this.ufRepository = ufRepository;
    this.salesComponent = salesComponent;
    this.tabelaPrecoB2bRepository = tabelaPrecoB2bRepository;
    this.tabelaPrecoItemB2bRepository = tabelaPrecoItemB2bRepository;
  }
}
