/*
 * Manages sales quotes (orcamento) and their lines from creation through pricing, vouchers, margin
 * approval and conversion into orders (pedido). An item edit reloads the line and recomputes list
 * price, discounts, commission, taxes, totals and cubage. It then checks the margin limit, cubage
 * and last sold price, and the header totals are summed again from the lines marked gerarPedido.
 * integrarParaAnalise validates a quote and moves it either to ANALISE, which opens an approval
 * request and holds stock, or to SINCRONISMO. scheduleAprovados later splits each SINCRONISMO
 * quote into orders by line count or maximum cubage, and scheduleCalcularMargem recomputes margins
 * for flagged quotes. All state lives in the database and is reread through filter objects between
 * steps.
 */
package com.talmevel.plataforma.service;

import static com.talmevel.plataforma.constants.CalculadoraConst.HUNDRED;
import static com.talmevel.plataforma.entity.type.ImpostosAvantType.NORMAL;
import static com.talmevel.plataforma.entity.type.ImpostosAvantType.SN;
import static com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType.VOUCHER;
import static com.talmevel.plataforma.util.CalculadoraBD.isBaseMenorValor;
import static com.talmevel.plataforma.util.CalculadoraBD.isIgualAZero;
import static java.math.BigDecimal.ZERO;
import static java.util.Objects.requireNonNull;

import com.talmevel.plataforma.component.SalesComponent;
import com.talmevel.plataforma.component.pdf.PdfOrcamentoComponent;
import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.constants.entity.ClienteConst;
import com.talmevel.plataforma.constants.entity.OrcamentoConst;
import com.talmevel.plataforma.dto.common.OrcamentoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoCloneDto;
import com.talmevel.plataforma.dto.common.OrcamentoItensPdfDto;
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
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.CubagemItemAcimaMaximoException;
import com.talmevel.plataforma.exception.EstoqueSemSaldoItemException;
import com.talmevel.plataforma.exception.NonPositiveValueException;
import com.talmevel.plataforma.exception.PrecoAbaixoLimiteMargemException;
import com.talmevel.plataforma.exception.ProdutoInsercaoInvalidaException;
import com.talmevel.plataforma.exception.cliente.ClienteBloqueadoParaCondPagPrazoException;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.cliente.ClienteVendaPessoaFisicaBloqueadaException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoInvalidaException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoNotFoundException;
import com.talmevel.plataforma.exception.crud.ReadException;
import com.talmevel.plataforma.exception.item.ItemJaExisteException;
import com.talmevel.plataforma.exception.item.ItemProdutoDiferenteReservaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoAbaixoParcelaMinimaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoFaseCadastroIncompativelException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemComReservaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemMultiploException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemParcialException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoSemTransportadoraException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoValorTotalZeradoException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoSemValorMinimoException;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.exception.produto.ProdutoPrecoPromocionalZeroException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaClientesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaJaUsadaException;
import com.talmevel.plataforma.exception.reserva.ReservaNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaRepresentantesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaStatusException;
import com.talmevel.plataforma.exception.stock.StockException;
import com.talmevel.plataforma.exception.voucher.VoucherCanNotOrcamentoException;
import com.talmevel.plataforma.exception.voucher.VoucherFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherMaxValueException;
import com.talmevel.plataforma.exception.voucher.VoucherMaxValueItemException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherProdutoMisturadosException;
import com.talmevel.plataforma.exception.voucher.VoucherProdutoNaoHabilitadoGerarPedidoException;
import com.talmevel.plataforma.exception.voucher.VoucherProdutosIguaisException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.aggregation.PrecoVendaDataEmissaoNotaUltimoPraticadoAgg;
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
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose only fields are the collaborators set by the constructor. Each method
 * reloads the entities it needs through filter objects instead of keeping them between calls. A
 * value read at the start of a method can therefore differ from what a later helper reads after
 * saves made in between, and many helpers here save and flush on their own.
 */
@Service
public class OrcamentoService {

  public void scheduleAprovados() {
    var filtro = new OrcamentoFilter();
    filtro.setFaseCadastro(OrcamentoFaseCadastroType.SINCRONISMO);
    // Cheap existence check first, so the id query and the loop run only when at least one quote
    // is waiting in SINCRONISMO.
    if (orcamentoRepository.notExists(filtro)) {
      return;
    }

    final var ids = orcamentoRepository
        .findAllIds(filtro);
    for (final Integer id : ids) {
      try {
        // Soft-deletes orders this quote already produced in post-integration phases, so a quote
        // that comes back through this loop does not end up with old orders next to the ones
        // rebuilt below.
        deletarPedidosOrcamento(id);
        // Builds the new orders and holds their stock. It throws when the quote has no line marked
        // gerarPedido, which sends this id to the catch block and marks the quote TRAVADO.
        criarVariosPedidosComBaseOrcamentoAprovado(id);
        // Runs only after the orders were created from these lines; each line of the quote then
        // goes through limparGeracaoItensComQuantidadeIntegrada and the set is saved in one batch.
        desmarcarGeracaoDeItens(id);

        // Reloaded with every relation fetched, because the steps above changed lines and orders
        // in the database and the header copy must reflect them before the final update.
        Orcamento o = orcamentoRepository.findOneFetchAll(new OrcamentoFilter(id));
        o.limparItensDeletados();

        if (EmptyUtil.isNotEmpty(o.getItens())) {
          o.ajustarQuantidades();

          final var itens = o.getItens();
          if (EmptyUtil.isNotEmpty(itens)) {
            for (final var i : itens) {
              // Writes each adjusted line, passing "reserva" the same way the update and copy
              // calls elsewhere in this class pass names of properties to leave untouched.
              itemRepository.update(i, "reserva");
            }
          }
        }
        o.setFaseCadastro(OrcamentoFaseCadastroType.FINALIZADO);
        // atualizar copies every property of o onto the stored row, nulls included, so the
        // FINALIZADO phase and any in-memory change travel together; it also renumbers the lines
        // of the quote.
        atualizar(o.getId().intValue(), o);

        // Releases the stock hold taken on the quote lines. The orders created above already took
        // their own hold through empenharFilaPedido, so the stock is not counted twice.
        liberarEmpenhoFila(id);
        // When the quote has any voucher, every order created from it gets voucherTrava set; then
        // the lines of each order are renumbered.
        validarPedidosVoucherTrava(id);
        arrumarOrdenacaoPedidos(id);
      } catch (Exception e) {
        LogUtil.consoleError(e);

        final var filter = new OrcamentoFilter(id);
        filter.addFasesCadastroNotIn(OrcamentoFaseCadastroType.SEM_ESTOQUE);
        if (orcamentoRepository.notExists(filter)) {
          // Leaves the whole method, not just this iteration, so ids after this one in the list
          // are not processed in this call.
          return;
        }

        final var o = orcamentoRepository.findOneOrElseThrow(filter);
        o.setFaseCadastro(OrcamentoFaseCadastroType.TRAVADO);
        orcamentoRepository.update(filter, o);
      }
    }
  }

  /**
   * Persists SEM_ESTOQUE on the header before throwing StockException, so the stored quote shows
   * why it stopped even though the caller only receives the exception.
   */
  private void validarEstoqueOrcamento(final int orcamentoId) {
    final boolean outOfStock = itemRepository.isAnyItemOutOfStock(orcamentoId);
    if (outOfStock) { // marcar como "sem estoque"
      final var orcamento = orcamentoRepository.findOneOrElseNull(new OrcamentoFilter(orcamentoId));
      orcamento.setFaseCadastro(OrcamentoFaseCadastroType.SEM_ESTOQUE);
      orcamentoRepository.saveOrUpdate(orcamento);
      throw new StockException();
    }
  }

  /**
   * Renumbers the lines of every order still linked to the quote. Both existence checks just skip
   * the work when the quote or its orders are gone.
   */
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

  /**
   * Soft-deletes orders of the quote whose phase is one of those added by
   * adicionarFasesCadastroPosIntegracao. The lines of each order are marked deleted and flushed
   * before the order itself, so no live line remains under a deleted order.
   */
  private void deletarPedidosOrcamento(final int id) {
    final var filtro = new PedidoFilter(new OrcamentoFilter(id));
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
        itens.forEach(PedidoItem::deletar);
        pedidoItemRepository.saveAllAndFlush(itens);
      }

      p.setDeletado(true);
      pedidoRepository.saveAndFlush(p);
    }
  }

  /**
   * Voucher totals come straight from a repository aggregate over this quote; nothing is
   * recomputed here.
   */
  public OrcamentoTotaisVoucherDto totaisVoucher(final int id) {
    return orcamentoRepository.totaisVoucher(new OrcamentoFilter(id));
  }

  /**
   * Needs the quote and at least one line with gerarPedido; validateExists on the line filter
   * throws otherwise. Orders are built against CUBAGEM_MAXIMA and then routed. With automatic
   * integration every order moves to sincronismo. Otherwise only the first order in the returned
   * list moves to aguardando bonificação and the rest are saved unchanged.
   */
  private void criarVariosPedidosComBaseOrcamentoAprovado(final int orcamentoId) {
    final var filter = new OrcamentoFilter(orcamentoId);
    if (orcamentoRepository.notExists(filter)) {
      throw new NoSuchElementException();
    }

    final var itensFilter = new OrcamentoItemFilter(filter);
    itensFilter.setGerarPedido(true);
    itemRepository.validateExists(itensFilter);

    final var cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
    criarPedidos(orcamentoId, cubMax);

    final var pedidos = pedidoRepository.listarPorOrcamento(filter);
    if (orcamentoRepository.isIntegrarPedidoAutomatico(filter)) {
      pedidos.forEach(Pedido::changeToSincronismo);
    } else {
      pedidos.getFirst().changeToAguardandoBonificacao();
    }

    pedidoRepository.saveAllAndFlush(pedidos);
    // Stock is held order by order only after all orders were saved and flushed, using the ids
    // they got from that save.
    pedidos.forEach(p -> empenharFilaPedido(p.getId()));
  }

  private void criarPedidos(final int orcamentoId, BigDecimal cubMax) {
    // Entry point of the recursion: zero for qntDiv and sizePedido means not yet computed, and
    // loop counts how many orders were created so far.
    criarPedidos(orcamentoId, cubMax, 0L, 0L, 0);
  }

  /**
   * Creates one order per call and recurses for the next. The first call checks total cubage and,
   * when it exceeds cubMax, hands over to criarPedidosCubagem. Otherwise it splits by line count
   * into qntDiv orders of sizePedido lines each. Both values are passed unchanged to the recursive
   * calls, except that qntDiv drops by one per order.
   */
  private void criarPedidos(final int orcamentoId, final BigDecimal cubMax, long qntDiv, long sizePedido, int loop) {
    final long qntItens = itemRepository.countGerarPedido(orcamentoId);
    // Stops when no line is left to generate or twenty orders were created, whichever comes first;
    // the limit of twenty bounds the recursion depth.
    if (qntItens == 0 || loop >= 20) {
      return;
    }

    // Only on the first call: later calls pass a non-zero sizePedido and skip the cubage test, so
    // a split by line count never switches to cubage halfway.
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

    // Computed once. Worked example: 250 lines give 250 / 99 = 2 with a remainder, so qntDiv = 3,
    // and the note about too many lines is written on the header before any order exists.
    if (qntDiv == 0L && sizePedido == 0L) {
      qntDiv = getQuantidadeDivisaoOrcamentoParaPedidoItens(qntItens);
      if (qntDiv > 1) {
        var entity = orcamentoRepository.findOneOrElseThrow(new OrcamentoFilter(orcamentoId));
        entity.setDescricaoDivisao("Quantidade de itens ultrapassada!");
        orcamentoRepository.saveAndFlush(entity);
      }
    }

    // One division takes every line. Otherwise lines are spread evenly: 250 lines over 3 orders
    // give Math.round(83.33) = 83 lines per order, a size kept for the later calls.
    if (qntDiv == 1) {
      sizePedido = qntItens;
    } else if (sizePedido == 0) {
      sizePedido = Math.round((float) qntItens / qntDiv);
    }

    final var orcamentoFilter = new OrcamentoFilter(orcamentoId);
    final var orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
    // Drops the loaded line collection so toPedido works on the header alone; the lines are copied
    // one by one into the order below.
    orcamento.setItens(null);

    final var pedido = salvarPedido(orcamento.toPedido());
    final var pedidoFilter = new PedidoFilter(pedido.getId());

    // Reloaded on every call, so each order starts from the lines still marked to generate. The
    // loop reads the first sizePedido entries by position and relies on the list holding at least
    // that many.
    final var orcamentoItems = itemRepository.findAllGerarPedido(orcamentoId);
    for (int count = 0; count < sizePedido; count++) {
      final var orcamentoItem = orcamentoItems.get(count);
      final var pedidoItem = pedidoItemRepository.saveAndFlush(orcamentoItem.toPedidoItem(pedido));

      // When the saved order line ended up with a sold quantity different from the quote line's
      // quantidadePedido, that sold quantity is added to the quote line and the line is saved.
      if (!Objects.equals(pedidoItem.getQuantidadeVendida(), orcamentoItem.getQuantidadePedido())) {
        orcamentoItem.adicionarQntPedido(pedidoItem.getQuantidadeVendida());
        itemRepository.saveAndFlush(orcamentoItem);
      }
    }

    // Order totals and cubage are summed from the lines just inserted, after all of them were
    // flushed.
    recalcularTotaisPedido(pedidoFilter);
    somarCubagemPedido(pedidoFilter);
    loop++;
    // qntDiv counts the orders still due after this one; the recursion continues only while it
    // stays above zero.
    qntDiv--;
    if (qntDiv > 0L) {
      criarPedidos(orcamentoId, cubMax, qntDiv, sizePedido, loop);
    }
  }

  /**
   * Cubage-driven split. Each call creates one order and fills it with lines in list order while
   * the running cubage stays strictly below cubMax and fewer than 99 lines were taken. It then
   * recurses until no line is left, twenty orders exist, or no line fits.
   */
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
    // Example with cubMax 10 and line cubages 4, 5, 3: running totals 4 and 9 are taken, 12 ends
    // the loop, so this order gets two lines and the third waits for the next call. A running
    // total of exactly 10 also ends it.
    for (final var item : allItens) {
      cub = CalculadoraBD.somarBruto(cub, item.getCubagem());
      if (CalculadoraBD.isBaseMenorValor(cub, cubMax) && 99 > selectedItens.size()) {
        selectedItens.add(item);
      } else {
        break;
      }
    }

    // Happens when the first remaining line alone reaches cubMax. The header records that no more
    // orders can be generated by cubage, and the recursion ends here.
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
    criarPedidosCubagem(orcamentoId, cubMax, loop);
  }

  /**
   * Number of orders needed for at most 99 lines each, rounded up: 0 lines give 0, 1 to 99 give 1,
   * 100 gives 2, 198 gives 2, 199 gives 3.
   */
  private long getQuantidadeDivisaoOrcamentoParaPedidoItens(final long qntItens) {
    if (qntItens <= 0L) {
      return 0L;
    }

    final long qntDiv = qntItens / 99L;
    if (qntDiv == 0) {
      return 1L;
    }

    final boolean restou = qntItens % 99L > 0L;
    return restou ? qntDiv + 1L : qntDiv;
  }

  /**
   * Orders needed to keep each under cubMax, rounded up: cubage 25 with cubMax 10 gives 2 with
   * remainder 5, so 3, while exactly 20 gives 2. A non-positive cubMax returns 0 before the
   * division could fail.
   */
  private long getQuantidadeDivisaoOrcamentoParaPedidoCubagem(final BigDecimal cub, final BigDecimal cubMax) {
    if (CalculadoraBD.isMenorOuIgualZero(cubMax)) {
      return 0L;
    }

    final BigDecimal qntDiv = cub.divide(cubMax, 0, RoundingMode.DOWN);
    final boolean restou = cub.remainder(cubMax).compareTo(BigDecimal.ZERO) > 0;
    return restou ? qntDiv.longValue() + 1L : qntDiv.longValue();
  }

  /**
   * Recomputes margins and cubage for quotes flagged calcularMargem with a positive total, oldest
   * change first, skipping the phases added by addFasesCadastroNaoCalcularMargem. One filter
   * object is reused for every id: setId narrows it, its other conditions stay, and helpers add
   * load flags to it. A failure for one id is logged and the loop moves on.
   */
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
        filtro.setId(id);
        calcularMargens(filtro);
        recalcularCubagem(filtro);
      } catch (Exception e) {
        LogUtil.consoleError(e);
      }
    }
  }

  /**
   * Order matters. Vouchers are released and lines soft-deleted while the quote still exists, then
   * approval requests are removed, and finally the header is marked deleted through atualizar,
   * which also reloads its links.
   */
  public void deletar(final int orcamentoId) {
    if (orcamentoRepository.notExists(new OrcamentoFilter(orcamentoId))) {
      return;
    }

    removerVoucherInDelete(orcamentoId);
    deletarListaItens(orcamentoId);
    solicitacaoService.deletarSolicitacoesOrcamento(orcamentoId);
    final var orcamento = buscarPorId(orcamentoId);
    orcamento.setDeletado(true);
    atualizar(orcamento);
  }

  /**
   * Vouchers are returned to APROVADO and unlinked only when the quote is in VOUCHER, EDICAO or
   * REPROVADO; in any other phase they stay attached to the deleted quote.
   */
  private void removerVoucherInDelete(final int id) {
    final var filter = new OrcamentoFilter(id);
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
      v.setStatus(VoucherStatusType.APROVADO);
      v.setOrcamento(null);
      voucherRepository.updateNoIgnoreNull(v);
    }
  }

  /**
   * Throws OrcamentoNotFoundException for an unknown id rather than answering false, so a false
   * result means an existing quote without vouchers.
   */
  public boolean orcamentoHaveVoucher(final int id) {
    final var filter = new OrcamentoFilter(id);
    if (orcamentoRepository.notExists(filter)) {
      throw new OrcamentoNotFoundException();
    }

    return voucherRepository.exists(new VoucherFilter(filter));
  }

  /**
   * Same check limited to VENDA and TABELA_PRECO_B2B vouchers; carregarTotalVoucherVenda uses it
   * to decide whether an order gets a voucher sale total.
   */
  public boolean orcamentoHaveVoucherVendaOrVoucherTabelaB2b(int orcamentoId) {
    final var filter = new OrcamentoFilter(orcamentoId);
    if (orcamentoRepository.notExists(filter)) {
      throw new OrcamentoNotFoundException();
    }

    final var voucherFilter = new VoucherFilter(filter);
    voucherFilter.addTipos(VoucherType.VENDA, VoucherType.TABELA_PRECO_B2B);

    return voucherRepository.exists(voucherFilter);
  }

    /**
     * Switches the quote into voucher mode. It requires a positive total and at least one line
     * marked gerarPedido. Each such line gets a coefficient against the header total, snapshots of
     * its current price and totals, and a voucher ceiling from the VOUCHER_MAXIMO_ITEM percentage.
     * The header snapshots its totals and gets a ceiling from VOUCHER_MAXIMO. Lines not marked
     * gerarPedido are left as they are.
     */
    @Transactional
    public void habilitarVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        filter.setValorTotalGT(BigDecimal.ZERO);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoValorTotalZeradoException();
        }
        // Removes the value condition again, so the line filter built from this filter and the
        // final update are not tied to a positive total.
        filter.setValorTotalGT(null);
        final OrcamentoItemFilter itensFilter = new OrcamentoItemFilter(filter);
        itensFilter.setGerarPedido(true);
        if (itemRepository.notExists(itensFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        // The VOUCHER phase is stored before any line is touched; the entity returned by this save
        // is the one completed and updated at the end.
        orcamento = orcamentoRepository.saveAndFlush(orcamento);
        final BigDecimal voucherMaximoPorcentagem = this.parametroRepository.valorToBigDecimal("VOUCHER_MAXIMO");
        final BigDecimal voucherMaximoItemPorcentagem = this.parametroRepository.valorToBigDecimal("VOUCHER_MAXIMO_ITEM");
        for (Integer itemId : this.itemRepository.findAllIds(itensFilter)) {
            OrcamentoItem i = this.itemRepository.findOneOrElseThrow(new OrcamentoItemFilter(itemId));
            // The coefficient uses the header valorTotal at the moment voucher mode starts, and
            // the original price and totals are kept alongside the current ones.
            i.calcularCoeficiente(orcamento.getValorTotal());
            i.atribuirPrecoVendaOriginal();
            i.atribuirValorTotalOriginal();
            i.atribuirValorTotalFaturaOriginal();
            i.atribuirValorMaximoVoucherPorPorcentagem(voucherMaximoItemPorcentagem);
            this.atualizarItem(i);
        }
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        orcamento.atribuirValorTotalOriginal();
        orcamento.atribuirValorTotalFaturaOriginal();
        orcamento.atribuirValorMaximoVoucherPorPorcentagem(voucherMaximoPorcentagem);
        this.orcamentoRepository.update(filter, orcamento);
    }

    /**
     * Leaves voucher mode and returns the quote to EDICAO. It is refused with
     * VoucherFoundException while any voucher is linked, so vouchers must be removed first. Unlike
     * habilitarVoucher it walks every line, not only those marked gerarPedido, zeroing the
     * coefficient, the original snapshots and the ceilings, and then the header's voucher values.
     */
    @Transactional
    public void desabilitarVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        if (this.voucherRepository.exists(new VoucherFilter(filter))) {
            throw new VoucherFoundException();
        }
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        for (Integer itemId : this.itemRepository.findAllIds(new OrcamentoItemFilter(filter))) {
            OrcamentoItem i = this.itemRepository.findOneOrElseThrow(new OrcamentoItemFilter(itemId));
            i.zerarCoeficiente();
            i.zerarPrecoVendaOriginal();
            i.zerarValorTotalOriginal();
            i.zerarValorTotalFaturaOriginal();
            i.zerarValorMaximoVoucher();
            this.atualizarItem(i);
        }
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.EDICAO);
        orcamento.zerarValorTotalOriginal();
        orcamento.zerarValorTotalFaturaOriginal();
        orcamento.zerarValorMaximoVoucher();
        orcamento.zerarValorTotalVoucher();
        this.orcamentoRepository.update(filter, orcamento);
    }

    /**
     * Links an approved voucher, found by code, to a quote in VOUCHER phase. Product vouchers and
     * plain value vouchers cannot be mixed on one quote, and two vouchers for the same product are
     * refused. Value vouchers are spread over the lines by calcularRateioVoucher; product vouchers
     * discount only that product's line.
     */
    public void adicionarVoucher(final int id, final String codigo) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(id);
        orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        this.orcamentoRepository.validateExists(orcamentoFilter);
        final VoucherFilter voucherFilter = new VoucherFilter(codigo);
        voucherFilter.addStatus(VoucherStatusType.APROVADO);
        this.voucherRepository.validateExists(voucherFilter);
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(orcamentoFilter);
        // With a B2B price table on the quote, TROCA is added to voucherFilter itself, so the
        // voucher loaded further down must also be of that type, not only exist.
        if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
            voucherFilter.addTipos(VoucherType.TROCA);
            if (voucherRepository.notExists(voucherFilter)) {
                throw new IllegalArgumentException("Em Orçamento com tabela de preço B2B.\nSomente é permitido inserir voucher de tipo troca!\n");
            }
        }
        // A voucher counts as a product voucher when a product can be reached from it through the
        // product filter.
        final boolean isVoucherProduto = this.produtoRepository.exists(new ProdutoFilter(voucherFilter));
        final VoucherFilter voucherOrcamentoFilter = new VoucherFilter(orcamentoFilter);
        if (voucherRepository.exists(voucherOrcamentoFilter)) {
            // Narrows the quote's existing vouchers to those linked to a product. If the quote has
            // vouchers but their product status differs from the new voucher's, the kinds would be
            // mixed and the call is refused.
            voucherOrcamentoFilter.carregarProduto();
            voucherOrcamentoFilter.getProduto().setIdNull(false);
            final boolean haveOrcamentoVoucherProduto = this.voucherRepository.exists(voucherOrcamentoFilter);
            if (isVoucherProduto != haveOrcamentoVoucherProduto) {
                throw new VoucherProdutoMisturadosException();
            } else if (isVoucherProduto) {
                // When the new voucher is for a product, a voucher already on this quote for that
                // same product makes the call fail.
                final Integer produtoId = this.produtoRepository.findOneId(new ProdutoFilter(voucherFilter));
                voucherOrcamentoFilter.getProduto().setId(produtoId);
                if (voucherRepository.exists(voucherOrcamentoFilter)) {
                    throw new VoucherProdutosIguaisException();
                }
            }
        }
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        Voucher voucher = voucherRepository.findOneOrElseThrow(voucherFilter);
        // The header ceiling is checked first, with the ceiling in the message, then the voucher's
        // own eligibility for this quote.
        if (orcamento.isVoucherUltrapassaValorMaximo(voucher.getValor())) {
            throw new VoucherMaxValueException(orcamento.getValorMaximoVoucher().toString());
        } else if (voucher.canNotInserirOrcamento(orcamento)) {
            throw new VoucherCanNotOrcamentoException();
        }
        // Product vouchers also need a line for that product on this quote, marked gerarPedido,
        // whose own ceiling covers the voucher value.
        if (isVoucherProduto) {
            final Integer produtoId = this.produtoRepository.findOneId(new ProdutoFilter(voucherFilter));
            final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter();
            itemFilter.carregarOrcamento(id);
            itemFilter.carregarProduto(produtoId);
            if (itemRepository.notExists(itemFilter)) {
                throw new OrcamentoItemNotFoundException();
            }
            final OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
            if (!item.getGerarPedido()) {
                throw new VoucherProdutoNaoHabilitadoGerarPedidoException(item.getProduto().getCodigo_SB1010());
            } else if (item.isVoucherUltrapassaValorMaximo(voucher.getValor())) {
                throw new VoucherMaxValueItemException(item.getValorMaximoVoucher().toString());
            }
        }
        voucher.setOrcamento(orcamento);
        // The voucher is linked and marked USADO before summing, so somaValores includes it in the
        // header's valorTotalVoucher.
        voucher.setStatus(VoucherStatusType.USADO);
        this.voucherRepository.update(voucher);
        final BigDecimal soma = this.voucherRepository.somaValores(new VoucherFilter(orcamentoFilter));
        orcamento.setValorTotalVoucher(soma);
        this.orcamentoRepository.update(orcamentoFilter, orcamento);
        // Product voucher: only the matching line is recalculated, then the header totals. Value
        // voucher: the total is spread over all gerarPedido lines and the cents left over by
        // rounding are placed by verificarSePrecisaRealizarArredondamentoVoucher.
        if (isVoucherProduto) {
            this.calcularItemVoucherProduto(id, voucher.getId(), true);
            this.recalcularTotais(id);
        } else {
            this.calcularRateioVoucher(id);
            this.verificarSePrecisaRealizarArredondamentoVoucher(id);
        }
    }

    /**
     * Takes a voucher id, not a quote id. The voucher must be USADO and its quote in VOUCHER
     * phase. Whether it is a product voucher is decided before unlinking, while the voucher still
     * leads to its product. It then returns to APROVADO and the quote's voucher sum, line values
     * and totals are recomputed without it.
     */
    @Transactional
    public void removerVoucher(final int id) {
        final VoucherFilter voucherFilter = new VoucherFilter(id);
        voucherFilter.addStatus(VoucherStatusType.USADO);
        if (voucherRepository.notExists(voucherFilter)) {
            throw new VoucherNotFoundException();
        }
        final boolean isVoucherProduto = this.produtoRepository.exists(new ProdutoFilter(voucherFilter));
        final Voucher voucher = this.voucherRepository.findOneOrElseThrow(voucherFilter);
        final Integer orcamentoId = voucher.getOrcamento().getId();
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoNotFoundException();
        }
        voucher.setOrcamento(null);
        voucher.setStatus(VoucherStatusType.APROVADO);
        this.voucherRepository.update(voucher);
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        // Summed after the voucher was unlinked, so the removed value is no longer part of
        // valorTotalVoucher.
        final BigDecimal soma = this.voucherRepository.somaValores(new VoucherFilter(orcamentoFilter));
        orcamento.setValorTotalVoucher(soma);
        if (isVoucherProduto) {
            this.calcularItemVoucherProduto(orcamentoFilter.getId(), id, false);
        } else {
            this.calcularRateioVoucher(orcamentoFilter.getId());
            this.verificarSePrecisaRealizarArredondamentoVoucher(orcamentoFilter.getId());
        }
        this.recalcularTotais(orcamentoId);
    }

    /**
     * Applies or removes a product voucher on the matching line. isAdd sets the line's voucher
     * share from the full voucher value, otherwise the share is zeroed. The price is then reduced
     * by the share, the line repriced and saved, and header totals summed.
     */
    private void calcularItemVoucherProduto(final int orcamentoId, final int voucherId, final boolean isAdd) {
        final VoucherFilter voucherFilter = new VoucherFilter(voucherId);
        if (this.voucherRepository.notExists(voucherFilter)) {
            throw new VoucherNotFoundException();
        }
        final Integer produtoId = this.produtoRepository.findOneId(new ProdutoFilter(voucherFilter));
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter();
        itemFilter.carregarOrcamento(orcamentoId);
        itemFilter.carregarProduto(produtoId);
        if (itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        final Voucher voucher = voucherRepository.findOneOrElseThrow(voucherFilter);
        final OrcamentoItem item = this.itemRepository.findOneOrElseThrow(itemFilter);
        if (isAdd) {
            item.atribuirRateioVoucher(voucher.getValor());
        } else {
            item.zerarValorTotalVoucher();
        }
        item.subtrairPrecoVendaComRateioVoucher();
        this.calcularValoresDoItem(item, new OrcamentoItemFilter(item.getId()));
        this.recalcularTotais(orcamentoId);
    }

    /**
     * Spreads the header's valorTotalVoucher over the lines marked gerarPedido. Each line works
     * out its own share with calcularRateioVoucher, reduces its price by it and is fully repriced
     * and saved. With no such line nothing is spread and the totals are not recomputed.
     */
    private void calcularRateioVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        final OrcamentoItemFilter itensFilter = new OrcamentoItemFilter(filter);
        itensFilter.setGerarPedido(true);
        if (itemRepository.notExists(itensFilter)) {
            return;
        }
        final Set<OrcamentoItem> itens = this.itemRepository.carregarItens(itensFilter);
        for (OrcamentoItem i : itens) {
            i.calcularRateioVoucher(orcamento.getValorTotalVoucher());
            i.subtrairPrecoVendaComRateioVoucher();
            this.calcularValoresDoItem(i, new OrcamentoItemFilter(i.getId()));
        }
        this.recalcularTotais(id);
    }

    private void verificarSePrecisaRealizarArredondamentoVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        // Difference between the voucher total and what the line shares add up to, as reported by
        // the header entity; zero means nothing to place.
        final BigDecimal diferencaVoucer = orcamento.getDiferencaVoucher();
        if (CalculadoraBD.isIgualAZero(diferencaVoucer)) {
            return;
        }
        // Converted to whole cents: a difference of 0.03 gives isPositive true and 3 cents, -0.02
        // gives false and 2 cents.
        this.ajustarArredondamentoVoucher(id, diferencaVoucer.signum() > 0, CalculadoraBD.multiplicar(diferencaVoucer.abs(), CalculadoraConst.HUNDRED).intValue());
        this.recalcularTotais(id);
    }

    /**
     * Distribui a diferença de arredondamento (em centavos) entre os itens,
     * somando ou subtraindo um centavo no preço de venda de cada item escolhido.
     */
    private void ajustarArredondamentoVoucher(final int id, final boolean isPositive, int quantidade) {
        // Each pass looks only at gerarPedido lines whose quantity is at most the cents still to
        // place, since moving one cent on the unit price moves the line total by its quantity in
        // cents.
        if (quantidade == 0) {
            return;
        }
        final OrcamentoItemFilter filter = new OrcamentoItemFilter(new OrcamentoFilter(id));
        filter.setQuantidadeLTE(quantidade);
        filter.setGerarPedido(true);
        if (itemRepository.notExists(filter)) {
            return;
        }
        // Example with 5 cents and lines of quantity 2, 2 and 3 in returned order: the first two
        // take one cent each, leaving 1, and quantity 3 is skipped as 3 > 1. The recursive call
        // then searches lines of quantity 1 or less and returns when none exists, leaving that
        // cent unplaced.
        List<OrcamentoItem> itens = this.itemRepository.filtrarSimplesParaOrdenacaoQuantidade(filter);
        for (OrcamentoItem i : itens) {
            if (quantidade == 0) {
                return;
            } else if ((i.getQuantidade().intValue() == 0) || (quantidade < i.getQuantidade().intValue())) {
                continue;
            }
            if (isPositive) {
                i.addCentavoPrecoVenda();
            } else {
                i.removeCentavoPrecoVenda();
            }
            quantidade -= i.getQuantidade().intValue();
            // Totals are refreshed before saving so the stored line total reflects the cent just
            // moved.
            i.calcularValoresTotais();
            this.atualizarItem(i);
        }
        if (quantidade > 0) {
            this.ajustarArredondamentoVoucher(id, isPositive, quantidade);
        }
    }

    public boolean isNotOrcamentoComPedido(final int id) {
        return !isOrcamentoComPedido(id);
    }

    /**
     * True when any order references the quote, according to the order filter.
     */
    public boolean isOrcamentoComPedido(final int id) {
        final PedidoFilter filtroPedido = new PedidoFilter();
        filtroPedido.carregarOrcamento(id);
        return this.pedidoRepository.exists(filtroPedido);
    }

    public PagedModel<Orcamento> filtrar(OrcamentoFilter filtro, Pageable pageable) {
        return new PagedModel<>(orcamentoRepository.findAll(filtro, pageable));
    }

    /**
     * A null filter gives an empty page rather than every line.
     */
    public PagedModel<OrcamentoItem> filtrarItem(OrcamentoItemFilter filtro, Pageable pageable) {
        if (filtro == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(itemRepository.findAll(filtro, pageable));
    }

    /**
     * <b>ATENÇÃO:</b> carrega também produto, reserva e pedido de cada item.
     */
    public Page<OrcamentoItem> listarItensCabecalhoLegado(OrcamentoItemFilter filtro, Pageable pageable) {
        // Unlike the other list methods this returns null, not an empty page, when the header id
        // is missing, so callers must handle null.
        if (filtro == null || (filtro.getOrcamento() == null) || (filtro.getOrcamento().getId() == null)) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.getOrcamento().carregarPedido();
        return this.itemRepository.filtrarItensDoCabecalho(filtro, pageable);
    }

    public PagedModel<OrcamentoItemCabecalhoListDto> filtrarDoCabecalho(OrcamentoItemFilter filtro, Pageable pageable) {
        // A missing header id is treated as an error here and reported as
        // OrcamentoNotFoundException.
        if ((filtro == null) || (filtro.getOrcamento() == null) || (filtro.getOrcamento().getId() == null)) {
            throw new OrcamentoNotFoundException();
        }
        return new PagedModel<>(this.itemRepository.filtrarDoCabecalho(filtro, pageable));
    }

    /**
     * Lines of one header for the pre-reservation view, skipping lines that already went into
     * orders; a missing filter or header gives an empty page.
     */
    public PagedModel<OrcamentoItemPreReservaListDto> listarItensPreReserva(OrcamentoItemFilter filtro, Pageable pageable) {
        if (filtro == null || filtro.haveNotCabecalho()) {
            return new PagedModel<>(Page.empty(pageable));
        }
        filtro.carregarPreReservas();
        filtro.getPreReservas().setIdCoalesce(0);
        filtro.setIgnoreEmPedidos(true);
        if (this.itemRepository.notExists(filtro)) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(this.itemRepository.filtrarItensPreReserva(filtro, pageable));
    }

    public PagedModel<MargemItemListDTO> listarItemParaMargem(OrcamentoItemFilter filtro, Pageable pageable) {
        // Existence is checked first, so an empty page is built locally instead of running the
        // paged query.
        if (filtro == null || (filtro.haveNotCabecalho() || itemRepository.notExists(filtro))) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(this.itemRepository.listarParaMargem(filtro, pageable));
    }

    /**
     * Sem filtro, retorna uma página vazia.
     */
    public PagedModel<MargemCabecalhoListDTO> listarParaMargem(OrcamentoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        // Only quotes whose margin was already computed and stored are listed: calcularMargem
        // false and margemComValor true.
        filtro.setCalcularMargem(false);
        filtro.setMargemComValor(true);
        final RepresentanteFilter rep = filtro.getRepresentante();
        // Visibility for a user id. If any regional they manage, or their own when they manage
        // none, shows all clients, the user restriction is dropped. Otherwise a manager of a
        // regional with vendaParaRegionalCliente false sees that regional, the listed groups see
        // everything, other managers see their regionais, and anyone else only their own quotes.
        if (rep != null && rep.getIdUsuario() != null) {
            final RepresentanteFilter filtroRep = new RepresentanteFilter(rep.getIdUsuario());
            List<Regional> regionais = regionalRepository.loadListByGerente(filtroRep);
            if (EmptyUtil.isEmpty(regionais)) {
                final Regional reg = regionalRepository.loadByRepresentante(filtroRep);
                if (reg != null) {
                    // loadListByGerente must return a modifiable list for this add to work.
                    regionais.add(reg);
                }
            }
            if (EmptyUtil.isNotEmpty(regionais) && regionais.parallelStream().anyMatch(Regional::isExibirTodosClientes)) {
                filtro.getRepresentante().limparIdUsuario();
            } else {
                filtroRep.carregarGerenteRegional(rep.getIdUsuario());
                filtroRep.carregarRegionalRepresentante();
                filtroRep.getRegionalRepresentante().setVendaParaRegionalCliente(false);
                if (this.representanteRepository.exists(filtroRep)) {
                    filtro.getRepresentante().setRegionalGerente(filtroRep.getRegionalRepresentante());
                } else if (authService.hasAnyGroups(rep.getIdUsuario(),
                        "Administrador", "AdministradorComercial", "Diretoria", "SAC")) {
                    filtro.getRepresentante().limparIdUsuario();
                } else if (this.representanteRepository.isGerente(rep.getIdUsuario())) {
                    filtro.getRepresentante().limparIdUsuario();
                    if (EmptyUtil.isNotEmpty(regionais)) {
                        // Each managed regional is added as an allowed regional while the user
                        // restriction is dropped above.
                        regionais.forEach(filtro::addIdsRegionais);
                    }
                }
            }
        }
        return new PagedModel<>(this.orcamentoRepository.listarParaMargem(filtro, pageable));
    }

    /**
     * While an approval request is in ANALISE the lines marked gerarPedido are listed; otherwise
     * only lines already linked to an order line. An empty result is returned without running the
     * list query.
     */
    public List<OrcamentoItemAprovadorListDto> listarItensCabecalhoAprovador(final int idOrcamento) {
        final var filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        final var solFiltro = new SolicitacaoFilter(new OrcamentoFilter(idOrcamento));
        solFiltro.addStatus(SolicitacaoStatusType.ANALISE);
        if (solicitacaoRepository.exists(solFiltro)) {
            // ORÇAMENTO EM APROVAÇÃO, FILTRAR POR GERAR PEDIDO
            filtro.setGerarPedido(true);
        } else {
            // ORÇAMENTO JA FOI APROVADO, FILTRAR OS ITENS QUE TEM PEDIDO GERADO
            filtro.carregarPedidoItem();
            filtro.getPedidoItem().setIdNull(false);
        }
        return itemRepository.notExists(filtro) ? Collections.emptyList() : itemRepository.filtrarItensAprovador(filtro);
    }

    public List<OrcamentoItemReportDto> listarItensCabecalhoExport(final OrcamentoItemFilter filtro) {
        if (filtro == null) return Collections.emptyList();

        filtro.carregarProduto();
        return itemRepository.notExists(filtro) ? Collections.emptyList() : itemRepository.filtrarItensDoCabecalhoExport(filtro);
    }

    /**
     * Ajusta os itens que serão gerados pedido para a regra de pedido parcial
     * ou não, quando o estoque não é suficiente
     *
     * @param orcamentoId id do orcamento
     */
    public void ajustarParcialOrcamento(final int orcamentoId) {
        // Lines whose stock falls short; the lines are then loaded again below and matched to
        // these DTOs by id.
        final var itensEstoqueInsuficienteDTO = this.listarItensComEstoqueInsuficiente(orcamentoId);

        final var itens = itemRepository.carregarItens(orcamentoId);
        // Collectors.toMap throws IllegalStateException on a duplicate key, so the loaded lines
        // are expected to have distinct ids.
        final var itensMap = itens.stream().collect(Collectors.toMap(OrcamentoItem::getId, Function.identity()));

        final var itensParaAjuste = HashSet.<OrcamentoItem>newHashSet(itensEstoqueInsuficienteDTO.size());
        for (final var dto : itensEstoqueInsuficienteDTO) {
            final var i = itensMap.get(dto.id());
            if (i == null) continue;
            // A line that allows partial orders is marked pedidoParcial and keeps generating; any
            // other short line stops generating an order. A DTO whose id is not among the loaded
            // lines is skipped.
            if (dto.pedidoParcialPermitido()) i.setPedidoParcial(true);
            else i.setGerarPedido(false);
            itensParaAjuste.add(i);
        }
        // ATUALIZANDO EM LOTE
        itemRepository.saveAllAndFlush(itensParaAjuste);
        // Saved in one batch; the totals then drop the lines that no longer generate, since only
        // gerarPedido lines are summed.
        this.recalcularTotais(orcamentoId);
    }

    /**
     * Checks every gerarPedido line of the quote against available stock: the reservation's own
     * stock when the line has one, otherwise the product stock. Lines short of stock, or whose
     * quantity was moved onto the sales multiple, come back as DTOs with quantidadeEstoque set to
     * the stock used. An empty quote gives an empty list.
     */
    public List<OrcamentoItensEstoqueInsuficienteDTO> listarItensComEstoqueInsuficiente(final int idOrcamento) {
        final OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        if (itemRepository.notExists(filtro)) return Collections.emptyList();

        final var itens = itemRepository.findAll(filtro);
        final var itensSemEstoque = new ArrayList<OrcamentoItensEstoqueInsuficienteDTO>(itens.size());
        for (final OrcamentoItem i : itens) {
            int estoque = 0;
            boolean ajusteMultiplo = false;
            final Reserva reserva = i.getReserva();
            if (reserva != null) {
                // Stock is truncated to int by the cast, so 7.9 units count as 7.
                estoque = (int) reserva.getEstoque();
            } else {
                estoque = (int) produtoRepository.getEstoque(i.getProduto().getId());
                final var filtroRepresentante = new RepresentanteFilter();
                filtroRepresentante.carregarOrcamento(idOrcamento);
                final Regional regional = regionalRepository.loadByRepresentante(filtroRepresentante);
                // When the representative's regional forbids selling outside the multiple, an
                // oversized quantity is first moved onto the multiple within stock. With 20 units
                // against stock 15, a changed quantity flags the line even if the new quantity
                // fits. The change is in memory only; nothing is saved here.
                if (regional.isNotVendaPermitidaForaMultiplo() && i.getQuantidade() > estoque) {
                    final Integer qntOriginal = i.getQuantidade();
                    i.ajustarQuantidadeVendaDentroMultiplo(estoque);
                    if (!i.getQuantidade().equals(qntOriginal)) {
                        ajusteMultiplo = true;
                    }
                }
            }

            if (i.getQuantidade() > estoque || ajusteMultiplo) {
                i.setQuantidadeEstoque(estoque);
                final var itemSemEstoque = new OrcamentoItensEstoqueInsuficienteDTO(i);
                // contains relies on the DTO's equals to avoid listing the same line twice.
                if (!itensSemEstoque.contains(itemSemEstoque))
                    itensSemEstoque.add(itemSemEstoque);
            }
        }
        return itensSemEstoque;
    }

    /**
     * Toggles the promotional flag of a line, or forces it off when the product is not
     * promotional. It then reruns the acrescimo/desconto update with zero percent, which replaces
     * any percentage the user set and runs the margin, cubage, last-price and total steps.
     */
    public void inverterPromocional(final int id) {
        verificarPodeEditarPeloItem(id);

        OrcamentoItemFilter filter = new OrcamentoItemFilter(id);
        if (itemRepository.notExists(filter)) {
            throw new OrcamentoItemNotFoundException();
        }

        ProdutoFilter produtoFilter = new ProdutoFilter(filter);
        if (produtoRepository.notExists(produtoFilter)) {
            throw new ProdutoNotFoundException();
        }

        Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

        OrcamentoItem item = itemRepository.findOneOrElseThrow(filter);
        if (produto.isPromocional()) {
            item.inverterPromocional();
        } else {
            item.setPromocional(false);
        }
        itemRepository.saveAndFlush(item);

        this.atualizarItemAcreDescPorcentagem(id, BigDecimal.ZERO);
    }

    /**
     * Returns true when the quote has at least one line and false for an empty quote.
     */
    public boolean isVendaCorporativaDesabilitada(final int idOrcamento) {
        final OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        return itemRepository.exists(filtro);
    }

    public Orcamento alterarRegionalParaCorporativo(final boolean isCor, OrcamentoModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.alterarRegionalParaCorporativo(isCor, dto.toEntity());
    }

    /**
     * Requires an editable quote. Corporate mode moves it to the regional with sigla "PRO";
     * leaving it restores the client's regional, or null when the client cannot be loaded.
     * atualizar then copies all properties onto the stored row.
     */
    public Orcamento alterarRegionalParaCorporativo(final boolean isCor, Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        orcamentoRepository.validateCanEditar(orcamento.toFilter());

        if (isCor) {
            // BUSCA REGIONAL CORPORATIVA
            Regional regionalCor = regionalRepository.findBySigla("PRO");
            orcamento.setRegional(regionalCor);
        } else {
            // BUSCA REGIONAL DO CLIENTE DO ORCAMENTO
            final Cliente cliente = clienteRepository.load(orcamento.getCliente());
            final Regional regionalCli = cliente == null ? null : regionalRepository.load(cliente.getRegional());
            orcamento.setRegional(regionalCli);
        }
        return this.atualizar(orcamento.getId(), orcamento);
    }

    /**
     * Builds a quote from an order and persists header and lines. The header is saved without
     * lines first; each line is then pointed at the saved header and saved, so every line
     * references a header that already has an id.
     */
    public Orcamento criarComBasePedido(final Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }

        //CARREGA MESTRE DETALHE
        Orcamento orcamento = new Orcamento(pedido);

        if (EmptyUtil.isEmpty(orcamento.getItens())) return this.salvar(orcamento);

        //shallow
        final var itens = new ArrayList<OrcamentoItem>(orcamento.getItens().size());
        // The copy holds the same line objects, so the lines saved below are the ones built from
        // the order.
        itens.addAll(orcamento.getItens());
        orcamento.setItens(null);

        orcamento = this.salvar(orcamento);

        for (final var i : itens) {
            i.setOrcamento(orcamento);
            //SALVA NO BANCO CADA ITEM
            orcamento.addItem(itemRepository.saveOrUpdate(i));
        }
        return orcamento;
    }

    public Orcamento criarComCliente(final OrcamentoModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.criarComCliente(dto.toEntity());
    }

    /**
     * Copies a quote for another client and representative; quote, lines, client and
     * representative must all exist. Lines are copied in sequencial order onto the new header,
     * repriced for the new client, their last sold price cleared and looked up again, and totals
     * summed. Returns 0 when the clone got no id.
     */
    public int clonarComCliente(final OrcamentoCloneDto dto) {
        final var filter = new OrcamentoFilter(dto.idOrcamento());
        if (orcamentoRepository.notExists(filter)) throw new OrcamentoNotFoundException();

        final var itemFilter = new OrcamentoItemFilter(filter);
        if (itemRepository.notExists(itemFilter)) throw new OrcamentoItemNotFoundException();

        if (clienteRepository.notExists(new ClienteFilter(dto.idCliente()))) throw new ClienteNotFoundException();

        if (representanteRepository.notExists(new RepresentanteFilter(dto.idRepresentante()))) throw new RepresentanteNotFoundException();

        final var orcamento = orcamentoRepository.findOneOrElseThrow(filter);

        final var clone = this.criarComCliente(new Orcamento(orcamento, dto.idCliente(), dto.idRepresentante()));

        final var idClone = clone.getId();
        if (idClone == null) return 0;

        itemFilter.setOrderBySequencial(true);
        final var itens = itemRepository.filtrarSimplesParaOrdenacao(itemFilter);

        for (final var i : itens) {
            OrcamentoItem item = new OrcamentoItem(i, idClone);

            // Dependendo da regional do cliente, preço não existe para determinado produto
            // carregarVinculosItem deve ser ANTES de verificarRegionalOrcamento
            this.carregarVinculosItem(item);
            this.verificarRegionalOrcamento(item);

            this.calcularAcrescimoOuDesconto(item);
            item.limparUltimoPreco();
            item.initializeNullProperties();

            OrcamentoItem itemClone = itemRepository.save(item);
            this.inserirValorUltimoPraticado(itemClone.getId());
        }
        this.recalcularTotais(idClone);
        return idClone;
    }

    /**
     * Creation path for a quote with a client. The person-sale block and payment condition need
     * the client, validarRepresentante sets representative and regional from it, and the B2B table
     * is looked up before the links are loaded and the quote saved. validarTabelaPrecoB2bOrcamento
     * throws NullPointerException when no client is set.
     */
    public Orcamento criarComCliente(Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }

        this.validarVendaPessoaFisica(orcamento);
        this.atribuirCondicaoPagamentoUltimaVenda(orcamento);
        this.atribuirTranportadoraCliente(orcamento);
        this.validarRepresentante(orcamento);
        this.validarTabelaPrecoB2bOrcamento(orcamento);
        this.carregarVinculosHead(orcamento);
        return orcamentoRepository.saveAndFlush(orcamento);
    }

    /**
     * Loads a quote with its relations if the user may read it, else throws ReadException. The
     * listed groups read any quote. Others read a quote of a regional with
     * vendaParaRegionalCliente false only as manager of such a regional, and otherwise only quotes
     * where they are the representative.
     */
    public Orcamento carregarUsuario(final int id, final int idUsuario) {
        final OrcamentoFilter filtro = new OrcamentoFilter(id);
        if (authService.hasAnyGroups(idUsuario, "Diretoria", "AdministradorComercial", "SAC")) {
            filtro.carregarRepresentante();
        } else {
            //VERIFICA SE O ORÇAMENTO É DA REGIONAL CORPORATIVA
            final RegionalFilter filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            filtro.setRegional(filtroRegional);
            // The regional condition stays in the filter only on the manager path; on the other
            // paths it is removed so it does not hide the representative's own quotes.
            if (orcamentoRepository.exists(filtro)) {
                //VERIFICA SE O USUARIO É O GERENTE REGIONAL DO ORCAMENTO
                final RepresentanteFilter filtroGer = new RepresentanteFilter(idUsuario);
                filtroGer.setRegionalRepresentante(filtroRegional);
                filtroGer.setGerenteRegional(new RepresentanteFilter(idUsuario));
                if (representanteRepository.exists(filtroGer)) {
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
        if (orcamentoRepository.exists(filtro)) {
            filtro.carregarCliente();
            filtro.carregarTransportadora();
            filtro.carregarCondicaoPagamento();
            filtro.carregarRegional();
            return orcamentoRepository.findOneOrElseThrow(filtro);
        }
        throw new ReadException();
    }

    /**
     * Changes the payment condition of an editable quote. Lines with an early-payment discount
     * above zero first get it reset to zero, are margin-checked and get their last price
     * refreshed, and header totals are summed; only then is the new condition stored. A margin
     * exception from validarBloqueioMargem ends the loop before the condition is stored.
     */
    public void atualizarCondPag(final int orcamentoId, final int condPagId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(orcamentoFilter);
        orcamentoRepository.validateCanEditar(orcamentoFilter);

        final CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(condPagId);
        condPagRepository.validateExists(condPagFilter);

        final var itemFilter = new OrcamentoItemFilter(orcamentoFilter);
        itemFilter.setDescontoPagamentoAntecipadoPorcentoGT(BigDecimal.ZERO);
        if (itemRepository.exists(itemFilter)) {
            // VALIDAR SE TEM ITENS NO ORÇAMENTO QUE POSSUEM DESCONTO DE PAGAMENTO ANTECIPADO
            // SE SIM, REMOVE O PAGAMENTO ANTECIPADO E RECALCULA TOTAIS
            final var ids = itemRepository.findAllIdsSet(itemFilter);
            for (final Integer id : ids) {
                this.calcularValoresAlterarDescPagAntePorcento(id, BigDecimal.ZERO);
                this.validarBloqueioMargem(id);
                inserirValorUltimoPraticado(id);
            }
            this.recalcularTotais(orcamentoId);
        }

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final CondicaoPagamento condPag = condPagRepository.findOneOrElseThrow(condPagFilter);
        orcamento.setCondicaoPagamento(condPag);
        orcamentoRepository.saveAndFlush(orcamento);
    }

    /**
     * Sets the chosen carrier and FOB on an editable quote; quote and carrier must both exist.
     */
    public void atualizarTransportadoraFob(final int orcamentoId, final int transportadoraId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(orcamentoFilter);
        orcamentoRepository.validateCanEditar(orcamentoFilter);

        final TransportadoraFilter transportadoraFilter = new TransportadoraFilter(transportadoraId);
        transportadoraRepository.validateExists(transportadoraFilter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final Transportadora transportadora = transportadoraRepository.findOneOrElseThrow(transportadoraFilter);
        orcamento.setTransportadora(transportadora);
        orcamento.setTipoFrete(FreteType.FOB);
        orcamentoRepository.saveAndFlush(orcamento);
    }

    /**
     * CIF uses the carrier reached from the quote's client, and both client and carrier must
     * exist.
     */
    public void atualizarTransportadoraCif(final int orcamentoId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(orcamentoFilter);
        orcamentoRepository.validateCanEditar(orcamentoFilter);

        final ClienteFilter clienteFilter = new ClienteFilter(orcamentoFilter);
        clienteRepository.validateExists(clienteFilter);

        final TransportadoraFilter transportadoraFilter = new TransportadoraFilter(clienteFilter);
        transportadoraRepository.validateExists(transportadoraFilter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final Transportadora transportadora = transportadoraRepository.findOneOrElseThrow(transportadoraFilter);
        orcamento.setTransportadora(transportadora);
        orcamento.setTipoFrete(FreteType.CIF);
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void atualizarObservacao(final int orcamentoId, final String observacao) {
        // Null or blank text is rejected with NullPointerException; otherwise it passes through
        // ajustarTamanhoString with 200 before it is stored.
        if (observacao == null || observacao.isBlank()) throw new NullPointerException();

        final OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        orcamentoRepository.validateCanEditar(filter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.setObservacao(ModelUtil.ajustarTamanhoString(observacao, 200));
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void atualizarEmailCartaoCredito(final int orcamentoId, final String emailCartaoCredito) {
        // Same rule as atualizarObservacao, with the length taken from
        // EMAIL_CARTAO_CREDITO_LENGTH.
        if (emailCartaoCredito == null || emailCartaoCredito.isBlank()) throw new NullPointerException();

        final OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        orcamentoRepository.validateCanEditar(filter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.setEmailCartaoCredito(ModelUtil.ajustarTamanhoString(emailCartaoCredito, OrcamentoConst.EMAIL_CARTAO_CREDITO_LENGTH));
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void inverterExportarObservacao(final int orcamentoId) {
        final OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        orcamentoRepository.validateCanEditar(filter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.inverterExportarObservacao();
        orcamentoRepository.saveAndFlush(orcamento);
    }

    /**
     * Same access rule as carregarUsuario, returning the lite DTO instead of the full entity.
     */
    public OrcamentoLiteDto carregarUsuarioLite(final int id, final int idUsuario) {
        final OrcamentoFilter filtro = new OrcamentoFilter(id);
        if (authService.hasAnyGroups(idUsuario, "Diretoria", "AdministradorComercial", "SAC")) {
            filtro.carregarRepresentante();
        } else {
            // VERIFICA SE O ORÇAMENTO É DA REGIONAL CORPORATIVA
            final RegionalFilter filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            filtro.setRegional(filtroRegional);
            if (orcamentoRepository.exists(filtro)) {
                // VERIFICA SE O USUARIO É O GERENTE REGIONAL DO ORCAMENTO
                final RepresentanteFilter filtroGer = new RepresentanteFilter(idUsuario);
                filtroGer.setRegionalRepresentante(filtroRegional);
                filtroGer.setGerenteRegional(new RepresentanteFilter(idUsuario));
                if (representanteRepository.exists(filtroGer)) {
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
        if (orcamentoRepository.exists(filtro)) {
            return orcamentoRepository.lite(filtro);
        }
        throw new ReadException();
    }

    /**
     * Every line of the quote, whatever its gerarPedido flag, goes through
     * limparGeracaoItensComQuantidadeIntegrada and the set is saved in one batch.
     */
    public void desmarcarGeracaoDeItens(final int orcamentoId) {
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
        if (itemRepository.notExists(itemFilter)) return;

        final var itens = itemRepository.findAllSet(itemFilter);
        itens.forEach(OrcamentoItem::limparGeracaoItensComQuantidadeIntegrada);
        itemRepository.saveAllAndFlush(itens);
    }

    public Orcamento carregarCompleto(final Orcamento orcamento) {
        if (orcamento == null || orcamento.getId() == null) return null;
        return this.carregarCompleto(orcamento.toFilter());
    }

    public Orcamento carregarCompleto(final int id) {
        return this.carregarCompleto(new OrcamentoFilter(id));
    }

    /**
     * Sets fetchAll on the caller's filter. Lines are loaded separately only when the fetch
     * brought none, and a missing quote throws.
     */
    public Orcamento carregarCompleto(final OrcamentoFilter filtro) {
        if (filtro == null) return null;
        //informando explicitamente que deve carregar completo
        filtro.setFetchAll(true);
        final var orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
        if (EmptyUtil.isEmpty(orcamento.getItens())) {
            orcamento.setItens(itemRepository.carregarItensCompleto(orcamento.getId()));
        }
        return orcamento;
    }

    public OrcamentoLiteDto carregarLite(final int id) {
        return orcamentoRepository.lite(id);
    }

    /**
     * Lists quotes for a user: a manager of a regional with vendaParaRegionalCliente false sees
     * that regional, the listed groups see every quote, and anyone else keeps the user
     * restriction. A null filter gives an empty page.
     */
    public PagedModel<OrcamentoListDto> listar(OrcamentoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarCliente();
        filtro.carregarCondicaoPagamento();
        RepresentanteFilter rep = filtro.getRepresentante();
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

        // orElseThrow without a supplier throws NoSuchElementException when nothing matches.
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
     * Returns the stored quote by id, or by its other fields when it has no id. Any failure,
     * including no match, is logged at debug level and yields null.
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
     * Counts lines to estimate recalculation time; zero lines count as one, so 0 lines give 10
     * seconds and 7 lines give 70.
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
        // Resolves the header id from the line id before summing.
        recalcularTotais(orcamentoRepository.findOneId(new OrcamentoFilter(new OrcamentoItemFilter(itemId))));
    }

    /**
     * Header totals are the sum of lines marked gerarPedido only; with none, an empty sum DTO is
     * merged. The header entity then recomputes its margin and the row is saved and flushed.
     */
    public void recalcularTotais(final int orcamentoId) {
        OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);

        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(filter);
        itemFilter.setGerarPedido(true);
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
     * Order counterpart of recalcularTotais, summing every line of the order; a null or missing
     * order throws PedidoNotFoundException.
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
     * Sums the tax of each line into a new Imposto on the header and recomputes its margin. The
     * result exists only in memory; nothing is saved.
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
     * Validates a quote and hands it on; each check throws on failure. Totals are recomputed
     * before the installment and minimum-value checks, which read stored header values. Lines
     * without stock stop generating before the stock and quantity checks. A margin-blocked quote
     * goes to ANALISE, gets an approval request and holds stock; any other goes to SINCRONISMO.
     */
    public void integrarParaAnalise(final int id, final Boolean isIntegrarAutomatico) {
        parametroRepository.validateIntegrarPedidoTotvs();
        OrcamentoFilter filter = new OrcamentoFilter(id);

        orcamentoRepository.validateCanEditarComVoucher(filter);

        Set<Integer> idsProdutos = produtoRepository.findAllIdsSet(new ProdutoFilter(new OrcamentoItemFilter(filter)));
        clienteProdutoRepository.validarBloqueioVendaOrcamento(id, idsProdutos);
        validarTitulosEmAberto(id);
        // Checks every line and throws once, listing the sequence numbers of all lines below the
        // margin limit.
        validarBloqueioMargemOrcamento(id);

        hasVoucherOrcamento(id);
        validarSemRegional(id);
        validarSemTransportadora(id);

        recalcularTotais(id);

        validarParcelaMinima(id);
        verificarCubagemItem(id);

        // Lines without enough stock that are not partial stop generating here; see
        // validarGerarPedidoComEstoque.
        ajustarItensGerarPedido(id);

        salesComponent.validarOrcamentoCondPagPrazo(id);
        itemRepository.validarHeadSemQuantidadeItem(id);
        itemRepository.validarEstoqueItensOrcamento(id);

        clienteRepository.validateBloqueado(filter);
        validarValorMinimo(filter);

        Orcamento orcamento = carregarCompleto(id);
        // Stored as given, null included, on the fully loaded header.
        orcamento.setIntegrarPedidoAutomatico(isIntegrarAutomatico);
        OrcamentoFaseCadastroType faseCadastro = orcamento.getFaseCadastro();

        if (faseCadastro == null) {
            throw new OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException();
        }

        if (faseCadastro.isFaseCadastroIncompativelParaIntegrarParaAnaliseException()) {
            throw new OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException(faseCadastro.getNome());
        }

        // Lines without gerarPedido are dropped from the in-memory header before either path runs.
        orcamento.limparItensSemGerarPedido();
        if (orcamento.isBloqueioMargem()) {
            ajustarItensGeracaoParcial(orcamento.getId());// SE O BLOQUEIO MARGEM = SIM e GERAÇÃO PARCIAL = SIM ent DEIXAR SOMENTE OS ITENS QUE JÁ PASSARAM NA VALIDAÇÃO

            orcamento.limparItensParaIntegracaoAprovacao();
            orcamento.fazerCalculoMargem();
            orcamento.setFaseCadastro(OrcamentoFaseCadastroType.ANALISE);

            // atualizar copies the header onto the stored row; the approval request and the stock
            // hold are created only after that save.
            Orcamento entity = atualizar(id, orcamento);
            solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.ORCAMENTO);
            empenharFila(entity.getId());
        } else {
            orcamento.setFaseCadastro(OrcamentoFaseCadastroType.SINCRONISMO);//Para enviar para integração
            orcamentoRepository.saveAndFlush(orcamento);
        }
    }

    /**
     * Throws when the installment value is below PARCELA_MINIMA: with minimum 100 and installment
     * 80 the exception carries "100" and "80". A quote without payment condition fails earlier
     * with CondicaoPagamentoNotFoundException.
     */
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

        if (CalculadoraBD.isBaseMenorValor(valorParcela, parcelaMinima)) {
            throw new OrcamentoAbaixoParcelaMinimaException(parcelaMinima.toString(), valorParcela.toString());
        }
    }

    /**
     * Applies only to clients matched by a filter with payment condition code "149"; their quote's
     * condition must also match the carregarListagemNovo filter, otherwise
     * ClienteBloqueadoParaCondPagPrazoException.
     */
    private void validarCondPagamentoPrazo(final int orcamentoId) {
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoNotFoundException();
        }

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
     * A quote in VOUCHER phase must have at least one linked voucher; quotes in other phases pass.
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
     * Walks every line id of the header, including lines not marked gerarPedido; the per-line
     * check skips those.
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
     * Returns true when the quote's payment condition is not garantiaBanco, or there is none,
     * without looking at lines. With garantiaBanco it is true only when some gerarPedido line has
     * bloqueioMargem.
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
     * Standard products may be added when the representative's regional allows mixing PRO and
     * standard, when the quote has no lines, or when none of its lines is PRO. Without a
     * representative or regional the answer is false.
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
     * PRO products need the quote's regional and the representative's regional. On an empty quote
     * a mixing regional allows them only when both regionais are the same, a non-mixing one
     * always. With lines, a mixing regional allows them when no line is a ONE product; a
     * non-mixing one only when a PRO line already exists.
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
     * ONE products need a client flagged produtoOne and a representative with a regional; then
     * they are allowed on an empty quote or on one without PRO lines.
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
     * Holds stock for every line of the header, on its reservation when it has one, otherwise on
     * the product. The first failure propagates and leaves earlier lines already held.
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
     * Reverse of empenharFila. A failure on one line is logged and ends the loop, leaving later
     * lines held.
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

    /**
     * Order-line version of empenharFila, called once per newly created order.
     */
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

    /**
     * Order-line release with no error handling: a failure propagates and stops at that line.
     */
    public void liberarEmpenhoFilaPedido(final int idPedido) {
        Set<PedidoItem> itens = pedidoItemRepository.carregarItens(idPedido);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }

        // Each item is passed to liberarEmpenhoEstoque once inside the loop below, before it is saved.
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

    // -| VALIDADORES |--------------------------------------------------------------------------------


    public void validarValorMinimo(final int id) {
        validarValorMinimo(new OrcamentoFilter(id));
    }

    /**
     * FOB quotes are compared with the fixed VALOR_MINIMO_VENDA, others with the client's own
     * valorMinimoVenda. Example with minimum 500: a total of 450 throws, 500 passes. The message
     * carries the minimum unless the client minimum is zero. A null or unknown filter passes
     * silently.
     */
    private void validarValorMinimo(OrcamentoFilter filtro) {
        if (filtro == null || orcamentoRepository.notExists(filtro)) return;
        filtro.carregarCliente();
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
        final Cliente cliente = orcamento.getCliente();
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

    /**
     * FOB quotes are just rewritten through atualizar. Quotes without client, or whose client has
     * free CIF freight, are left untouched. Any other quote is switched to CIF with the client's
     * carrier and zero freight.
     */
    public void validarValorFrete(final int id) {
        OrcamentoFilter filtro = new OrcamentoFilter(id);
        filtro.carregarCliente();
        final Orcamento orcamento = buscarUnico(filtro);
        final FreteType tipoFrete = orcamento.getTipoFrete();

        if (FreteType.FOB.equals(tipoFrete)) {//Se FOB: apenas atualizar
            atualizar(id, orcamento);
            return;
        }

        final Cliente cliente = orcamento.getCliente();
        if (cliente == null || cliente.isCifFreteFree()) return;//Sem cliente ou com frete CIF free: ignorar

        //Caso contrário, alterar tipo de frete para CIF e transportadora preferencial do cliente
        orcamento.setTipoFrete(FreteType.CIF);
        orcamento.setTransportadora(cliente.getTransportadora());
        orcamento.setValorFrete(BigDecimal.ZERO);
        atualizar(id, orcamento);
    }

    /**
     * When the client or its group has open receivables found by titulosEmAberto, the quote's
     * payment condition must have code "149"; any other condition throws.
     */
    public void validarTitulosEmAberto(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        final ClienteFilter cliFilter = new ClienteFilter(filter);
        final Integer cliId = clienteRepository.findOneId(cliFilter);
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
        // Only sets load flags on the caller's filter; nothing is queried or returned.
        if (filtro == null) return;
        filtro.carregarRegional();
        filtro.carregarItem();
    }

    /**
     * Updates when a stored quote matches the object's filter, otherwise saves a new one.
     */
    public Orcamento salvarOuAtualizar(Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        final OrcamentoFilter filtro = orcamento.toFilter();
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

    /**
     * validarRepresentante may swap the representative for the client's and sets the regional
     * before the links are loaded and the row saved.
     */
    public Orcamento salvar(Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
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

    /**
     * Copies every readable property of orcamento onto the stored entity except id and the given
     * names. BeanUtils.copyProperties also copies null values, so a null field in the argument
     * clears the stored one. orcamento.getId() must not be null, because ajustarOrdenacoes takes
     * an int.
     */
    public Orcamento atualizar(final OrcamentoFilter filtro, Orcamento orcamento, String... ignoreProp) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculosHead(orcamento);
        ajustarOrdenacoes(orcamento.getId());

        final Orcamento entity = buscarUnico(filtro);
        // The stored lines are cleared; the copy below replaces them with orcamento's lines unless
        // "itens" is among the ignored names.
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

    /**
     * Save or update one line. An existing line, matched regardless of gerarPedido, is repriced
     * without the stock check; a new one is marked gerarPedido and takes the client's freight
     * discount. Either way the header is updated and the line's last sold price filled in.
     */
    public OrcamentoItem salvarOuAtualizarItem(OrcamentoItem item) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculosItem(item);

        OrcamentoItemFilter filtro = item.toFilter();
        filtro.setGerarPedido(null);
        final Orcamento orcamento = item.getOrcamento();

        if (itemRepository.exists(filtro)) {
            item = atualizarItemSemValidacaoEstoque(filtro, item);
        } else {
            item.setGerarPedido(true);
            if (orcamento != null && orcamento.getCliente() != null) {
                final Cliente cliente = orcamento.getCliente();
                final BigDecimal dscFretePorcento = clienteRepository.descontoFrete(cliente.getId().intValue());
                item.setDescontoFretePorcento(dscFretePorcento);
            }
            item = itemRepository.save(item);
        }
        orcamentoRepository.update(orcamento);
        inserirValorUltimoPraticado(item.getId());
        return item;
    }

    /**
     * Fills the last sold price only on lines that have none, from the client-product history; it
     * returns quietly when client, product or history is missing.
     */
    private void inserirValorUltimoPraticado(final int idItem) {
        OrcamentoItemFilter filter = new OrcamentoItemFilter(idItem);
        filter.setHaveNotUltimoPreco(true);
        if (itemRepository.notExists(filter)) return;

        final Integer idCliente = clienteRepository.filtrarIdPeloItemOrcamento(idItem);
        final Integer idProduto = produtoRepository.filtrarIdPeloItemOrcamento(idItem);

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

    /**
     * A representative counts as loaded when it has idUsuario, which is the key used for
     * representatives here.
     */
    public Representante carregarIfNullRepresentante(final Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        final Representante representante = orcamento.getRepresentante();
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

        if (itemRepository.notExists(filtro))
            return;

        orcamentoRepository.validateCanEditar(new OrcamentoFilter(filtro));

        filtro.carregarOrcamento();
        filtro.carregarReserva();

        try {
            final OrcamentoItem item = itemRepository.findOneOrElseThrow(filtro);
            desvincularReserva(item.getId());
            item.limparReserva();
            item.setDeletado(true);
            itemRepository.saveAndFlush(item);

            final Integer idHead = item.getOrcamento().getId();
            filtro = new OrcamentoItemFilter();
            filtro.carregarOrcamento(idHead);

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
            throw new ReservaNotFoundException();
        }
        // The code is trimmed and matched exactly. Each condition below is added for one check and
        // removed afterwards, so each failure names a single reason and the final filter finds the
        // reservation by code alone.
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
        reservaFilter.setUsada(null);
        //Valida se o item existe
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if (itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        //Valida Produto
        final Integer reservaProdutoId = produtoRepository.findOneId(new ProdutoFilter(reservaFilter));
        // Reservation and line must share product, representative and client. Integer.equals
        // compares values, and each id lookup is expected to return a value.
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

        // The previous reservation was released just above by limparReservaItem, which throws
        // unless the quote is in an edit phase; only then is the new one marked used and saved.
        final Reserva reserva = reservaRepository.findOneOrElseThrow(reservaFilter);
        reserva.marcarUsada();

        reservaRepository.saveAndFlush(reserva);

        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setReserva(reservaRepository.findOneOrElseNull(reservaFilter));

        // Same quantity: the reservation is just linked. Otherwise the quantity follows the
        // reservation, the price is recomputed and header totals summed.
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
        // Releases a line's reservation only while the quote is in an edit phase; a line without
        // reservation is left alone.
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter();
        orcamentoFilter.carregarItem(itemId);
        orcamentoFilter.addFasesCadastroEdicao();
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoFaseCadastroIncompativelException();
        }

        final ReservaFilter reservaItemFilter = new ReservaFilter();
        reservaItemFilter.carregarOrcamentoItem(itemId);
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
        // Adds or reuses the line for the reservation's product. Product-type rules come first;
        // the ONE and PRO flags are set on produtoFilter only for their checks and cleared, so
        // later lookups match the product by reservation alone.
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        final ReservaFilter reservaFilter = new ReservaFilter(reservaId);
        ProdutoFilter produtoFilter = new ProdutoFilter(reservaFilter);

        //Valida produto padrão seguido de PRO ou ONE
        if (isNotHabilitadoProdutoPadrao(orcamentoId)) {
            throw new ProdutoInsercaoInvalidaException();
        }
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

        // An existing line for the product gives up its old reservation and takes the new one. An
        // absent one is created with the B2B check, freight discount and defaults, then saved and
        // renumbered. Either way the quantity is then set to the reservation's original quantity.
        if (itemRepository.exists(itemFilter)) {
            limparReservaItem(itemRepository.findOneId(itemFilter));
            item = itemRepository.findOneOrElseThrow(itemFilter);
            item.setReserva(reserva);
            item.setGerarPedido(true);

            itemRepository.saveAndFlush(item);

            if (!Objects.equals(item.getQuantidade(), reserva.getQuantidadeOriginal())) {
                // validarReserva is false because the line now holds a reservation, which the
                // quantity check would otherwise refuse. The quantity must still be positive and a
                // multiple of the product's multiple, or this throws.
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
            item.zerarDefault();
            item.initializeProduto();
            item.setGerarPedido(true);

            final OrcamentoItem entity = itemRepository.saveAndFlush(item);

            ajustarOrdenacoes(orcamentoId);
            inserirValorUltimoPraticado(entity.getId());
            atualizarItemQuantidade(entity.getId(), reserva.getQuantidadeOriginal(), false);
        }

        // The reservation is marked used last, after the line carries it.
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


    /**
     * Returns the item passed in, not the saved entity; totals and last price are refreshed from
     * the saved one.
     */
    public OrcamentoItem atualizarItemComRecalculoSemValidacao(OrcamentoItemFilter filtro, OrcamentoItem item) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }
        OrcamentoItem entity = atualizarItemSemValidacaoEstoque(filtro, item);
        recalcularTotais(entity.getOrcamento().getId());
        inserirValorUltimoPraticado(entity.getId());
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
        return atualizarItemSemValidacaoEstoque(item.toFilter(), item, ignoreProp);
    }

    /**
     * Reprices a line without the stock test. Links are loaded, the price recalculated in memory,
     * the margin checked on the stored line by id, and totals computed. The result is copied onto
     * the stored row with "reserva" ignored, so the stored reservation link is never changed
     * through this path. item.getId() must be set.
     */
    public OrcamentoItem atualizarItemSemValidacaoEstoque(OrcamentoItemFilter filtro, OrcamentoItem item, String... ignoreProp) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculosItem(item);
        calcularAcrescimoOuDesconto(item);
        // validarBloqueioMargem reads and may save the stored line, and can throw after setting
        // its price to the margin limit.
        validarBloqueioMargem(item.getId());
        item.calcularValoresTotais();
        return atualizarItem(filtro, item, ArrayUtils.add(ignoreProp, "reserva"));
    }

    /**
     * Cria o item no orçamento na condição de HEAD
     *
     * @param dto
     * @return OrcamentoItem
     */
    public OrcamentoItem criarItemHead(final OrcamentoItemFormDto dto) {

        // A null form is rejected with NullPointerException.
        if (dto == null) {
            throw new NullPointerException();
        }

        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(dto.orcamentoId());
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoNotFoundException();
        }

        orcamentoRepository.validateCanEditar(orcamentoFilter);

        ProdutoFilter produtoFilter = new ProdutoFilter(dto.produtoId());
        produtoRepository.validateExists(produtoFilter);

        // A product can appear once per quote; adding it may move the quote to or from the "PRO"
        // regional before the header is loaded below.
        validarProdutoExistsOrcamento(dto.orcamentoId(), dto.produtoId());
        ajustarRegionalOrcamento(dto.orcamentoId(), dto.produtoId());


        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

        OrcamentoItem item = new OrcamentoItem(orcamento, produto);
        validarTabelaPrecoB2bItem(orcamentoFilter, produtoFilter, item);
        // The B2B table line is attached first, then defaults and product values; a new line
        // always generates an order.
        item.zerarDefault();
        item.initializeProduto();
        item.setGerarPedido(true);
        OrcamentoItem entity = itemRepository.saveAndFlush(item);
        ajustarOrdenacoes(dto.orcamentoId());
        inserirValorUltimoPraticado(entity.getId());
        return entity;
    }

    /**
     * Public entry, so it also checks that the line has no reservation.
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

        // Edit check first. The recalculation saves the line, then processosAlteracaoItem runs
        // margin, cubage, last price and totals.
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


    /**
     * Purchase order number and item are stored after truncation with no recalculation.
     */
    public void atualizarNumeroPedidoCompra(final int itemId, final String numPedCom) {

        verificarPodeEditarPeloItem(itemId);
        addNumeroPedidoCompra(itemId, numPedCom);
    }

    public void atualizarItemPedidoCompra(final int itemId, final String numPedCom) {

        verificarPodeEditarPeloItem(itemId);
        addItemPedidoCompra(itemId, numPedCom);
    }


    /**
     * Post-edit steps in order: margin check, which may set the price and throw; cubage check,
     * which may flag and throw; last sold price; header totals. A throw in an earlier step skips
     * the later ones.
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

        // Unlike processosAlteracaoItem, totals are summed before the cubage check, so they are
        // saved even if cubage throws.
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
        // Loads the line even when it is soft-deleted, sets gerarPedido and reprices it, which
        // also sums the header totals again.
        OrcamentoItemFilter filtro = new OrcamentoItemFilter(id);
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

        // Same repricing as atualizarItemSemValidacaoEstoque plus a stock test: a line whose stock
        // is not valid throws, naming the product when known.
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        OrcamentoItem entity;
        carregarVinculosItem(item);
        calcularAcrescimoOuDesconto(item);
        item.calcularValoresTotais();
        validarBloqueioMargem(item.getId());
        if (item.isEstoqueNotValido()) {
            throw item.getProduto() == null ? new EstoqueSemSaldoItemException() : new EstoqueSemSaldoItemException(item.getProduto().getDescricao());
        }

        entity = atualizarItem(filtro, item, ArrayUtils.add(ignoreProp, "reserva"));

        // After saving, the header is flagged calcularMargem so scheduleCalcularMargem recomputes
        // its margins.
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

        // Copies every property except id and the given names, nulls included, onto the stored
        // line; a missing line throws NoSuchElementException.
        OrcamentoItem entity = itemRepository.findOne(filtro).orElseThrow();
        carregarVinculosItem(item);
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

        // New orders start unsynchronised. The voucher total is read before
        // carregarVinculosPedidoHead, so it uses the orcamento reference the order already
        // carries.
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

        if (pedido.getOrcamento() == null) {
            return;
        }
        // B2B quotes sum their B2B-table vouchers, others their sale vouchers; the choice depends
        // on whether the order's orcamento object has a price table set.
        if (orcamentoHaveVoucherVendaOrVoucherTabelaB2b(pedido.getOrcamento().getId())) {
            OrcamentoFilter orcamentoFilter = new OrcamentoFilter(pedido.getOrcamento().getId());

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
        // Links are replaced by loaded entities before saving.
        carregarVinculosPedidoItem(item);
        return pedidoItemRepository.save(item);
    }

    private void ajustarRegionalOrcamento(final int orcamentoId, final int produtoId) {
        //produto PRO leva o orçamento para a regional PRO; produto padrão devolve a regional do cliente quando a mistura não é permitida
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
        produtoFilter.setTipoPro(true);
        // A PRO product moves a quote whose regional is not "PRO" there. The sigla condition is
        // removed before loading, so the load finds the quote whose regional failed that
        // condition.
        if (produtoRepository.exists(produtoFilter)) {
            orcamentoFilter.carregarRegional();
            orcamentoFilter.getRegional().setSigla("PRO");
            if (orcamentoRepository.notExists(orcamentoFilter)) {
                orcamentoFilter.limparRegional();
                Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
                orcamento.setRegional(regionalRepository.findBySigla("PRO"));
                orcamentoRepository.saveAndFlush(orcamento);
            }
        } else {
            // A standard product returns the quote to the client's regional only when it is
            // currently "PRO", the representative has no optional corporate sale, and their
            // regional forbids mixing.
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

    /**
     * In-memory counterpart of ajustarRegionalOrcamento working from the line's loaded header. A
     * PRO product on a header with no loaded lines, or whose regional sigla is set and not "PRO",
     * moves it to "PRO". A standard product applies the same reversal rule, and any missing link
     * stops it.
     */
    public void verificarRegionalOrcamento(OrcamentoItem item) {
        Produto produto = item.getProduto();
        Orcamento orcamento = item.getOrcamento();
        if (produto == null || orcamento == null) return;

        Regional regionalOrc = orcamento.getRegional();

        if (produto.isTipoPro()) {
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
        // With open receivables the condition is left as it was.
        if (isTitulosEmAbertoCliente(orcamento.getCliente().getId())) return;

        ClienteFilter filtroCliente = orcamento.getCliente().toFilter();
        filtroCliente.carregarContatos();
        filtroCliente.carregarCondicaoPagamentoUltimaVenda();
        filtroCliente.carregarCondicaoPagamento();
        Cliente cliente = clienteRepository.findOneOrElseThrow(filtroCliente);

        CondicaoPagamento codPag = cliente.getCondicaoPagamento();

        // A client whose condition has code "149" keeps that condition; any other coded condition
        // is replaced by the condition of the client's last sale; no condition or a blank code
        // clears it.
        if (codPag != null && StringUtils.isNotBlank(codPag.getCodigo_SE4010())) {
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
        if (transportadora == null) {
            ClienteFilter filtro = new ClienteFilter(cliente.getId());
            filtro.carregarTransportadora();
            cliente = clienteRepository.findOneOrElseThrow(filtro);
            transportadora = cliente.getTransportadora();
        }
        // CIF is set even when no carrier was found, in which case the carrier is null.
        orcamento.setTipoFrete(FreteType.CIF);
        orcamento.setTransportadora(transportadora);
    }

    /**
     * For gerarPedido lines that allow partial orders, sets the sale quantity to what stock
     * covers. Stock is the reservation's original quantity or the product's estoqueInterno, not
     * getEstoque as in listarItensComEstoqueInsuficiente. A regional that allows selling outside
     * the multiple takes that stock as is; otherwise it is moved onto the multiple.
     */
    private void ajustarItensGeracaoParcial(final int idOrcamento) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        filtro.setPedidoParcial(true);
        if (itemRepository.notExists(filtro)) return;

        //a regional do representante define se a venda pode sair fora do multiplo
        RepresentanteFilter filtroRepresentante = new RepresentanteFilter();
        filtroRepresentante.carregarOrcamento(idOrcamento);
        Regional regional = regionalRepository.loadByRepresentante(filtroRepresentante);
        Set<OrcamentoItem> itens = itemRepository.findAllSet(filtro);
        for (OrcamentoItem item : itens) {
            int estoque = 0;
            if (item.getReserva() != null) {
                Reserva reserva = item.getReserva();
                estoque = reserva.getQuantidadeOriginal();
            } else {
                estoque = (int) produtoRepository.estoqueInterno(item.getProduto().getId());
            }
            if (regional.isVendaPermitidaForaMultiplo()) {
                item.setQuantidadeVenda(estoque);
            } else {
                item.ajustarQuantidadeVendaDentroMultiplo(estoque);
            }
            itemRepository.saveAndFlush(item);

        }
    }

    /**
     * Throws ItemJaExisteException with the product description when the product already has a
     * line on the quote.
     */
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
        filtro.padraoTiposIguais();
        filtro.setComSaldo(true);
        filtro.setDataVencimentoRealMenorIgual(DataUtil.removeDiasUteis(ClienteConst.TITULO_DIAS_UTEIS_TOLERANCIA));

        // A client in a group with members counts the titles of every member; a client without
        // group, or whose group finds no client, counts only its own.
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

    /**
     * Turns gerarPedido off for a line whose stock cannot cover it. Partial lines and lines
     * already off or unset are skipped.
     */
    private void validarGerarPedidoComEstoque(final int id) {
        OrcamentoItemFilter filter = new OrcamentoItemFilter(id);
        OrcamentoItem item = itemRepository.findOneOrElseNull(filter);
        if (item == null || Boolean.TRUE.equals(item.getPedidoParcial()) || item.getGerarPedido() == null || Boolean.FALSE.equals(item.getGerarPedido())) {
            return;
        }
        Produto produto = produtoRepository.loadByOrcamentoItem(filter);
        if (produto == null) return;

        Reserva reserva = reservaRepository.loadByOrcamentoItem(filter);

        double estoque = reserva != null ? reserva.getEstoque() : produtoRepository.getEstoque(produto.getId());

        // Reservation stock when reserved, otherwise product stock. Example: 10 units against 8.5,
        // or anything against 0.5 in stock, switch off; 8 against 8.5 stay on. A null quantity
        // also switches off.
        if (item.getQuantidade() == null || estoque < 1 || item.getQuantidade() > estoque) {
            item.setGerarPedido(false);
            itemRepository.update(filter, item);
        }
    }

    /**
     * Recomputes line and header margins. Tax rows come from the client's UF and each product, SN
     * first for SN clients and NORMAL otherwise; lines without a row lose their margin and stay
     * out of the header sums. Header sums are kept twice: over every priced line, and over lines
     * for which isSemGerarPedido() is true, feeding the GerarPedido margins.
     */
    private void calcularMargens(final OrcamentoFilter orcamentoFilter){
        if(this.isNotRegistered(orcamentoFilter)) return;
        orcamentoFilter.carregarCliente();
        Orcamento orcamento = this.buscarUnico(orcamentoFilter);
        Set<OrcamentoItem> itens = itemRepository.carregarItens(orcamentoFilter.getId());
        // No lines: the margin is cleared and the flag turned off, so the quote is not selected
        // again.
        if(EmptyUtil.isEmpty(itens)) {
            orcamento.limparMargem();
            orcamento.setCalcularMargem(false);
            orcamentoRepository.saveAndFlush(orcamento);
            return;
        }
        // carregar parâmetros
        Cliente cliente = orcamento.getCliente();
        // A client without UF sigla returns without clearing calcularMargem, so the quote stays
        // flagged.
        if(cliente == null || StringUtils.isBlank(cliente.getUfSiglaEndPriId())){
            LogUtil.reportNull();
            return;
        }
        Integer idUf = cliente.getUfEndPriId();
        String sigaUf = cliente.getUfSiglaEndPriId();
        BigDecimal difalProcentagem = BigDecimal.ZERO;
        // Difal applies only to final consumers: 16 percent for RJ and PB, 14 for any other UF,
        // zero for other client types.
        if(ClienteType.CONSUMIDOR_FINAL.equals(cliente.getTipo())) {
            difalProcentagem = "RJ".equalsIgnoreCase(sigaUf) || "PB".equalsIgnoreCase(sigaUf) ?
                    CalculadoraBD.setValor("16") :
                    CalculadoraBD.setValor("14");
        }
        UfFilter filtroUf = idUf == null ? new UfFilter(sigaUf) : new UfFilter(idUf);
        FreteFilter filtroFrete = new FreteFilter();
        filtroFrete.setUf(filtroUf);
        // carregar frete
        Frete frete = freteRepository.findOneOrElseNull(filtroFrete);
        // Freight share of the UF; zero when no row exists.
        BigDecimal fretePorcentagem = frete == null ? BigDecimal.ZERO : frete.getPorcentagem();
        // variaveis cabecalho
        ImpostosAvantFilter filtroImposto = new ImpostosAvantFilter();
        filtroImposto.setUf(filtroUf);
        BigDecimal totalCabecalho = BigDecimal.ZERO;
        BigDecimal custoMedioCabecalho = BigDecimal.ZERO;
        BigDecimal freteCabecalho = BigDecimal.ZERO;
        BigDecimal comissaoCabecalho = BigDecimal.ZERO;
        BigDecimal pisCabecalho = BigDecimal.ZERO;
        BigDecimal cofCabecalho = BigDecimal.ZERO;
        BigDecimal icmCabecalho = BigDecimal.ZERO;
        BigDecimal zonaFrancaCabecalho = BigDecimal.ZERO;
        BigDecimal difalCabecalho = BigDecimal.ZERO;
        // variaveis cabecalho gerar pedido
        BigDecimal totalCabecalhoGP = BigDecimal.ZERO;
        BigDecimal custoMedioCabecalhoGP = BigDecimal.ZERO;
        BigDecimal freteCabecalhoGP = BigDecimal.ZERO;
        BigDecimal comissaoCabecalhoGP = BigDecimal.ZERO;
        BigDecimal pisCabecalhoGP = BigDecimal.ZERO;
        BigDecimal cofCabecalhoGP = BigDecimal.ZERO;
        BigDecimal icmCabecalhoGP = BigDecimal.ZERO;
        BigDecimal zonaFrancaCabecalhoGP = BigDecimal.ZERO;
        BigDecimal difalCabecalhoGP = BigDecimal.ZERO;
        // percorrer os itens para calculo das margens
        for (OrcamentoItem i : itens) {
            Produto produto = i.getProduto();
            if (produto == null) continue;
            // verifica impostos do item
            filtroImposto.setProduto(produto.toFilter());
            // SN clients fall back to NORMAL when their product has no SN row.
            if (cliente.isImpostoAvantSN()) {
                filtroImposto.setTipo(ImpostosAvantType.SN);
                if (impostosAvantRepository.notExists(filtroImposto)) {
                    filtroImposto.setTipo(ImpostosAvantType.NORMAL);
                }
            }else{
                filtroImposto.setTipo(ImpostosAvantType.NORMAL);
            }
            if (impostosAvantRepository.notExists(filtroImposto)) {
                i.limparMargem();
                continue;
            }
            try {
                // carregar imposto do item
                ImpostosAvant impostoAvant = impostosAvantRepository.findOneOrElseThrow(filtroImposto);
                BigDecimal total = i.getValorTotal();
                BigDecimal pis = CalculadoraBD.valorPorcentagem(total, impostoAvant.getValpis());
                BigDecimal cof = CalculadoraBD.valorPorcentagem(total, impostoAvant.getValcof());
                BigDecimal icm = CalculadoraBD.valorPorcentagem(total, impostoAvant.getValicm());
                BigDecimal valorZFC = CalculadoraBD.valorPorcentagem(total, impostoAvant.getDesczc());
                BigDecimal valorZFP = CalculadoraBD.valorPorcentagem(total, impostoAvant.getDesczp());
                BigDecimal zonaFranca = CalculadoraBD.somarBruto(valorZFC, valorZFP);
                // Margin base is the line total minus the Zona Franca deductions. Worked example
                // with total 1000 and no Zona Franca: PIS 1.65 percent gives 16.50, COFINS 7.6
                // gives 76, ICMS 12 gives 120.
                BigDecimal valorGeralItem  = CalculadoraBD.subtrairBruto(total, zonaFranca);
                BigDecimal difal = CalculadoraBD.valorPorcentagem(total, difalProcentagem);
                // SP freight is 2.8 percent of the base. Other UFs use 10 minus the UF's freight
                // percentage, so a UF with 4 gives 6 percent, 60 on a base of 1000.
                BigDecimal valorFrete = "SP".equals(sigaUf) ?
                        CalculadoraBD.multiplicarBruto(valorGeralItem, "0.028") :
                        CalculadoraBD.valorPorcentagem(valorGeralItem,
                                CalculadoraBD.subtrairBruto("10",
                                        fretePorcentagem));
                BigDecimal despesa = CalculadoraBD.multiplicarBruto(
                        valorGeralItem,
                        BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
                BigDecimal custo = CalculadoraBD.multiplicarBruto(produto.getCustoMedio(), i.getQuantidade());
                // Continuing: cost 500, commission 30, no difal: gross deductions 500 + 16.50 + 76
                // + 120 + 30 + 60 + 0 = 802.50.
                BigDecimal descGross = CalculadoraBD.somarValoresBruto(
                        custo,
                        pis,
                        cof,
                        icm,
                        i.getComissao(),
                        valorFrete,
                        zonaFranca,
                        difal);
                BigDecimal descLiq = CalculadoraBD.somarBruto(descGross, despesa);
                // Gross margin = (base - gross deductions) / base x 100, here (1000 - 802.50) /
                // 1000 x 100 = 19.75. The net margin also subtracts the expense share from
                // VALOR_PORCENTAGEM_DE_DESPESAS. A zero base gives zero instead of dividing.
                BigDecimal margemGrossItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO : 
                        CalculadoraBD.multiplicar(
                                CalculadoraBD.dividirBruto(
                                        CalculadoraBD.subtrairBruto(valorGeralItem, descGross),
                                        valorGeralItem),
                                CalculadoraConst.HUNDRED);
                BigDecimal margemItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO : 
                        CalculadoraBD.multiplicar(
                                CalculadoraBD.dividirBruto(
                                        CalculadoraBD.subtrairBruto(valorGeralItem, descLiq), 
                                        valorGeralItem),
                                CalculadoraConst.HUNDRED);
                i.setMargemGross(margemGrossItem);
                i.setMargem(margemItem);
                // preparar calculo margem cabecalho
                totalCabecalho = CalculadoraBD.somarBruto(totalCabecalho, total);
                custoMedioCabecalho = CalculadoraBD.somarBruto(custoMedioCabecalho, custo);
                freteCabecalho = CalculadoraBD.somarBruto(freteCabecalho, valorFrete);
                comissaoCabecalho = CalculadoraBD.somarBruto(comissaoCabecalho, i.getComissao());
                pisCabecalho = CalculadoraBD.somarBruto(pisCabecalho, pis);
                cofCabecalho = CalculadoraBD.somarBruto(cofCabecalho, cof);
                icmCabecalho = CalculadoraBD.somarBruto(icmCabecalho, icm);
                zonaFrancaCabecalho = CalculadoraBD.somarBruto(zonaFrancaCabecalho, zonaFranca);
                difalCabecalho = CalculadoraBD.somarBruto(difalCabecalho, difal);
                // preparar calculo margem cabecalho GP
                if(i.isSemGerarPedido()) {
                    // The GP sums only take lines for which isSemGerarPedido() is true.
                    totalCabecalhoGP = CalculadoraBD.somarBruto(totalCabecalhoGP, total);
                    custoMedioCabecalhoGP = CalculadoraBD.somarBruto(custoMedioCabecalhoGP, custo);
                    freteCabecalhoGP = CalculadoraBD.somarBruto(freteCabecalhoGP, valorFrete);
                    comissaoCabecalhoGP = CalculadoraBD.somarBruto(comissaoCabecalhoGP, i.getComissao());
                    pisCabecalhoGP = CalculadoraBD.somarBruto(pisCabecalhoGP, pis);
                    cofCabecalhoGP = CalculadoraBD.somarBruto(cofCabecalhoGP, cof);
                    icmCabecalhoGP = CalculadoraBD.somarBruto(icmCabecalhoGP, icm);
                    zonaFrancaCabecalhoGP = CalculadoraBD.somarBruto(zonaFrancaCabecalhoGP, zonaFranca);
                    difalCabecalhoGP = CalculadoraBD.somarBruto(difalCabecalhoGP, difal);
                }
            }catch (Exception e){
                // A failure on one line is logged and the loop goes on to the next line.
                LogUtil.consoleError(e);
            }
        }
        // Header margins use the same formulas, applied to the summed values.
        BigDecimal valorGeralCabecalho = CalculadoraBD.subtrairBruto(totalCabecalho, zonaFrancaCabecalho);
        BigDecimal valorDespesaCabecalho = CalculadoraBD.multiplicarBruto(
                valorGeralCabecalho,
                BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
        BigDecimal valorDescGrossCabecalho = CalculadoraBD.somarValoresBruto(
                custoMedioCabecalho,
                pisCabecalho,
                cofCabecalho,
                icmCabecalho,
                comissaoCabecalho,
                freteCabecalho,
                zonaFrancaCabecalho,
                difalCabecalho);
        BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGrossCabecalho, valorDespesaCabecalho);
        BigDecimal valorMargemGrossCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO :
                CalculadoraBD.multiplicar(
                        CalculadoraBD.dividirBruto(
                                CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescGrossCabecalho),
                                valorGeralCabecalho),
                        CalculadoraConst.HUNDRED);
        BigDecimal valorMargemCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO : 
        CalculadoraBD.multiplicar(
                CalculadoraBD.dividirBruto(
                        CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescLiq),
                        valorGeralCabecalho),
                CalculadoraConst.HUNDRED);
        BigDecimal valorGeralCabecalhoGP = CalculadoraBD.subtrairBruto(totalCabecalhoGP, zonaFrancaCabecalhoGP);
        BigDecimal valorDespesaCabecalhoGP = CalculadoraBD.multiplicarBruto(
                valorGeralCabecalhoGP,
                BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
        BigDecimal valorDescGrossCabecalhoGP = CalculadoraBD.somarValoresBruto(
                custoMedioCabecalhoGP,
                pisCabecalhoGP,
                cofCabecalhoGP,
                icmCabecalhoGP,
                comissaoCabecalhoGP,
                freteCabecalhoGP,
                zonaFrancaCabecalhoGP,
                difalCabecalhoGP);
        BigDecimal valorDescLiqGP = CalculadoraBD.somarBruto(valorDescGrossCabecalhoGP, valorDespesaCabecalhoGP);
        BigDecimal valorMargemGrossCabecalhoGP = CalculadoraBD.isIgualAZero(valorGeralCabecalhoGP) ? BigDecimal.ZERO :
                CalculadoraBD.multiplicar(
                        CalculadoraBD.dividirBruto(
                                CalculadoraBD.subtrairBruto(valorGeralCabecalhoGP, valorDescGrossCabecalhoGP),
                                valorGeralCabecalhoGP),
                        CalculadoraConst.HUNDRED);
        BigDecimal valorMargemCabecalhoGP = CalculadoraBD.isIgualAZero(valorGeralCabecalhoGP) ? BigDecimal.ZERO : 
        CalculadoraBD.multiplicar(
                CalculadoraBD.dividirBruto(
                        CalculadoraBD.subtrairBruto(valorGeralCabecalhoGP, valorDescLiqGP),
                        valorGeralCabecalhoGP),
                CalculadoraConst.HUNDRED);
        // filter para atualizar o registro
        OrcamentoFilter auxOrcamentoFilter = new OrcamentoFilter(orcamento.getId());
        // The quote is updated only if it is still in the phase it had when read, so a quote that
        // moved phase during the calculation keeps its values.
        auxOrcamentoFilter.addFasesCadastro(orcamento.getFaseCadastro());
        // verifica se ainda existe o registro
        if(orcamentoRepository.notExists(auxOrcamentoFilter)) {
            return;
        }
        // buscar cabeçalho
        auxOrcamentoFilter.limparFasesCadastro();
        // Line updates skip these properties so only the margin fields computed here reach the
        // stored lines; price, quantity and voucher fields changed meanwhile are not overwritten.
        String[] itensIgnore = new String[]{
                "reserva", "orcamento", "produto", "valorTotal", "valorTotalFatura",
                "quantidade", "precoVenda", "acrescimoDescontoPorcento", "acrescimoDesconto",
                "promocional", "gerarPedido", "coeficiente", "valorTotalFaturaOriginal",
                "valorTotalOriginal", "precoVendaOriginal", "valorMaximoVoucher",
                "valorRateioVoucher", "valorTotalVoucher"};
        orcamento = orcamentoRepository.findOneOrElseThrow(auxOrcamentoFilter);
        orcamento.setMargemGross(valorMargemGrossCabecalho);
        orcamento.setMargem(valorMargemCabecalho);
        orcamento.setMargemGrossGerarPedido(valorMargemGrossCabecalhoGP);
        orcamento.setMargemGerarPedido(valorMargemCabecalhoGP);
        orcamento.setCalcularMargem(false);
        // atualizar cabeçalho do orcamento
        orcamentoRepository.saveAndFlush(orcamento);
        //atualizar margens itens
        itens.forEach(i -> itemRepository.update(i.toFilter(), i, itensIgnore));
    }

    private void calcularValoresAlterarPrecoVenda(final int itemId, final BigDecimal precoVenda){
        // Zero or negative prices are refused.
        if(CalculadoraBD.isMenorOuIgualZero(precoVenda)) {
            throw new NonPositiveValueException();
        }
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setPrecoVenda(precoVenda);
        this.calcularValoresDoItem(item, itemFilter);
    }
    
    private void calcularValoresAlterarDescPagAntePorcento(final int itemId, final BigDecimal descPorcentagem){
        // conferir item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        // A line with zero quantity gets the product's multiple before repricing.
        if(item.isQuantidadeZerada()) {
            int multiplo = produtoRepository.multiplo(new ProdutoFilter(itemFilter));
            item.setQuantidade(multiplo);
        }
        item.setDescontoPagamentoAntecipadoPorcento(descPorcentagem);
        this.calcularValoresDoItem(item, itemFilter);
    }

    private void calcularValoresAlterarPorcentagemAcreDesc(final int itemId, final BigDecimal acreDescPorcentagem) {
        // Validação do item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setAcrescimoDescontoPorcento(acreDescPorcentagem);
        if(item.isQuantidadeZerada()) {
            int multiplo = produtoRepository.multiplo(new ProdutoFilter(new OrcamentoItemFilter(item.getId())));
            item.setQuantidade(multiplo);
        }
        this.calcularValoresDoItem(item, itemFilter);
    }

    private void addNumeroPedidoCompra(final int itemId, final String numPedCom) {
        // validar Orcamento Item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        // carregar item orcamento
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setNumeroPedidoCompra(ModelUtil.ajustarTamanhoString(numPedCom, OrcamentoConst.NUMERO_PEDIDO_COMPRA_LENGTH));
        itemRepository.saveAndFlush(item);
    }

    private void addItemPedidoCompra(final int itemId, final String itemPedCom) {
        // validar Orcamento Item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        // carregar item orcamento
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setItemPedidoCompra(ModelUtil.ajustarTamanhoString(itemPedCom, OrcamentoConst.ITEM_PEDIDO_COMPRA_LENGTH));
        itemRepository.saveAndFlush(item);
    }

    /**
     * Quantity change: the quantity must be positive, there must be no reservation when
     * validarReserva is set, and the line must be not partial or still have quantidadePedido zero.
     */
    private void calcularValoresAlterarQuantidade(final int itemId, final int qnt, final boolean validarReserva) {
        // verificar quantidade não positiva
        if(qnt <= 0) {
            throw new NonPositiveValueException();
        }
        // conferir item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        if(validarReserva) {
            // conferir reserva
            ReservaFilter reservaFilter = new ReservaFilter(itemFilter);
            if(reservaRepository.exists(reservaFilter)) {
                throw new OrcamentoItemComReservaException();
            }
        }
        itemFilter.setPedidoParcial(false);
        itemFilter.setQuantidadePedidoE(0);
        itemFilter.setPedidoParcialOrQuantidadePedidoE(true);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemParcialException();
        }
        // conferir multiplo dos itens
        int multiplo = produtoRepository.multiplo(new ProdutoFilter(itemFilter));
        // The new quantity must be a multiple of the product's multiple: with multiple 6, 12
        // passes and 10 throws; a multiple of 0 always throws.
        if(multiplo == 0 || qnt%multiplo != 0) {
            throw new OrcamentoItemMultiploException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setQuantidade(qnt);
        this.calcularValoresDoItem(item, itemFilter);
    }

    /**
     * Loads the current product, header and client of the line from the database, then reprices.
     */
    private void calcularValoresDoItem(OrcamentoItem item, OrcamentoItemFilter itemFilter) {
        Produto produto = produtoRepository.loadByOrcamentoItem(itemFilter);
        Orcamento orcamento = orcamentoRepository.loadByItem(itemFilter);
        Cliente cliente = clienteRepository.loadByOrcamento(orcamento.toFilter());
        this.calcularValoresDoItem(item, produto, orcamento, cliente);
    }

    /**
     * Full repricing of a loaded line, saved at the end: list price, promotional or discount
     * logic, commission, taxes, totals and cubage. IPI is taken from the line total present before
     * calcularValoresTotais runs.
     */
    private void calcularValoresDoItem(
            OrcamentoItem item,
            Produto produto,
            Orcamento orcamento,
            Cliente cliente) {
        // preco lista
        BigDecimal precoLista = clienteRepository.getPrecoLista(produto.getId(), cliente.getId());
        // The list price is rounded here; calcularAcrescimoOuDesconto stores it unrounded.
        item.setPrecoLista(CalculadoraBD.arredondar(precoLista));
        this.validarCalculoPrecoPromocional(
                item,
                produto.isPromocional(),
                produto.getPrecoPromocional(),
                precoLista,
                orcamento.getId(),
                cliente.getId());
        // comissao
        this.validarComissao(
                item,
                orcamento.getId(),
                cliente.getId());
        // impostos
        this.validarImpostoDoItem(item, cliente, produto);
        // calcular valores totais
        item.calcularValoresTotais();
        item.calcularCubagem();
        // salvar item
        itemRepository.saveAndFlush(item);
    }

	/**
	 * Sets the sale price. Quotes in VOUCHER phase are left alone so voucher-adjusted prices stay.
	 * A missing or zero price starts from the list price. Promotional lines take the promo price
	 * and derive the percentage; B2B lines use their table; others compute a candidate from list
	 * price, early-payment discount and acrescimo/desconto, applied only under the conditions
	 * below.
	 */
	private void validarCalculoPrecoPromocional(final OrcamentoItem item, final boolean isProdutoPromocional, final BigDecimal precoPromocional, final BigDecimal precoLista, final int orcamentoId, final int clienteId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		orcamentoFilter.setFaseCadastro(VOUCHER);
		if (orcamentoRepository.exists(orcamentoFilter)) return;
		orcamentoFilter.limparFaseCadastro();

		final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(item.toFilter());

		if (!isProdutoPromocional) item.setPromocional(false);
		if ((item.getPrecoVenda() == null) || CalculadoraBD.isIgualAZero(item.getPrecoVenda())) {
			item.setPrecoVenda(precoLista);
		}

		if (item.isPromocional()) {
			if (isIgualAZero(precoPromocional)) throw new ProdutoPrecoPromocionalZeroException();

			//calcular acrescimo/desconto
			final BigDecimal acrDesPorcento = HUNDRED.subtract(CalculadoraBD.regraDeTres(precoLista, precoPromocional, HUNDRED)).negate();
			final BigDecimal acrDes = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);

			item.setAcrescimoDescontoPorcento(acrDesPorcento);
			item.setAcrescimoDesconto(acrDes);
			item.setPrecoVenda(precoPromocional);
			item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);
			// Only B2B lines get calcularMargemUltrapassada with the client's state discount
			// limit.
			if (tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) { //ajustar margem
				final BigDecimal descEstMin = clienteRepository.descontoEstadoComMargem(clienteId);
				item.calcularMargemUltrapassada(descEstMin);
			}
		} else {
			if (tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) { //comportamento diferente para itens com tabela de preço B2B
				final TabelaPrecoItemB2b tabelaPrecoItemB2b = tabelaPrecoItemB2bRepository.findOneOrElseThrow(tabelaPrecoItemB2bFilter);
				item.setTabelaPrecoItemB2b(tabelaPrecoItemB2b);
				item.calcularValoresComTabelaPrecoB2b();
				return;
			}

			//calcular valor desc pagto ant
			BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
			// Candidate price: list 100 with a 2 percent early-payment discount gives 98; -5
			// percent acrescimo/desconto on 98 gives -4.90, so 93.10.
			item.setDescontoPagamentoAntecipado(valorDesconto);

			//calcular valor acres/desc
			BigDecimal precoVenda = CalculadoraBD.subtrair(precoLista, valorDesconto);
			BigDecimal acresDesc = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
			item.setAcrescimoDesconto(acresDesc);

			precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);

			//se adicionou desconto deve recalcular o preco de venda
			if (CalculadoraBD.isBaseMaiorValor(item.getPrecoVenda(), precoVenda)) {
				// A stored price above the candidate is lowered to it and the method stops.
				item.setPrecoVenda(precoVenda);
				return;
			}

			//verificar margen
			final BigDecimal descEstMin = clienteRepository.descontoEstadoComMargem(clienteId);
			// When the acrescimo/desconto is above the negative state limit, for example a
			// discount of 5 against a limit of 10 (-5 > -10), the candidate is applied; a deeper
			// discount falls through.
			if (CalculadoraBD.isBaseMaiorValor(item.getAcrescimoDescontoPorcento(), descEstMin.negate())) {
				item.setPrecoVenda(precoVenda);
				return;
			}

			//verificar desconto de condicao de pagamento
			final CondicaoPagamento condPag = condPagRepository.loadByOrcamento(orcamentoFilter);
			if ((condPag != null)) {
				// Last check: the candidate is applied when the line's early-payment percent is
				// below the condition's discount; otherwise the stored price is kept.
				if (CalculadoraBD.isBaseMenorValor(item.getDescontoPagamentoAntecipadoPorcento(), condPag.getDesconto())) {
					item.setPrecoVenda(precoVenda);
				}
			}
		}
	}

	/**
	 * The IPI rate is zero for clients with a SUFRAMA code, otherwise the row's rate or, if
	 * absent, the product's; the value is that rate over the line total, then the total tax is
	 * computed.
	 */
	private void validarImpostoDoItem(final OrcamentoItem item, final Cliente cliente, final Produto produto) {
		final Uf uf = ufRepository.loadByClientePrincipal(new ClienteFilter(cliente.getId()));

		final UfFilter ufFilter = new UfFilter(uf.getId());
		final ProdutoFilter produtoFilter = new ProdutoFilter(produto.getId());
		final Imposto imposto = impostosAvantRepository.getImposto(cliente.isImpostoAvantSN(), ufFilter, produtoFilter);
		if (StringUtils.isNotBlank(cliente.getSuframa())) imposto.setAliquotaIPI(ZERO);
		else if (imposto.getAliquotaIPI() == null) imposto.setAliquotaIPI(produto.getAliquotaIPI());
		imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
		imposto.calcularTotalImposto();

		item.setImposto(imposto);
	}

	/**
	 * Fixed-commission representatives use their percentage; others get a rate of state discount
	 * plus MARGEM_ADICIONAL.
	 */
	private void validarComissao(final OrcamentoItem item, final int orcamentoId, final int clienteId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		final Representante representante = representanteRepository.loadByOrcamento(orcamentoFilter);
		if ((representante != null) && Boolean.TRUE.equals(representante.getComissaoFixa())) {
			item.calcularComissaoFixa(representante.getComissaoFixaPorcentagem());
		} else {
			BigDecimal descontoEstado = clienteRepository.descontoEstado(clienteId);
			BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
			item.calcularComissao(calc);
		}
	}

	/**
	 * In-memory repricing for an item object before it is copied to the stored row; it saves
	 * nothing. It needs product, header and client, else returns. It follows the same price rules
	 * as validarCalculoPrecoPromocional without early returns, so later checks can still reassign
	 * the candidate, and skips them on VOUCHER quotes.
	 */
	private void calcularAcrescimoOuDesconto(final OrcamentoItem item) {
		if ((item == null) || (item.getProduto() == null) || (item.getOrcamento() == null) || (item.getOrcamento().getCliente() == null)) return;

		// The quantity follows the reservation first; a zero result zeroes the price and stops.
		item.ajustarQuantidadeComReserva();
		if (item.isQuantidadeZerada()) {
			item.zerarPreco();
			return;
		}

		final Produto produto = item.getProduto();
		Orcamento orcamento = item.getOrcamento();
		final Cliente cliente = clienteRepository.findOneFetchAll(new ClienteFilter(orcamento.getCliente().getId()));

		final Uf uf = cliente.getUfEndPri();

		final ImpostosAvantFilter impostosAvantFiltro = new ImpostosAvantFilter();
		impostosAvantFiltro.setUf(uf.toFilter());
		impostosAvantFiltro.setProduto(produto.toFilter());
		// SN clients try the SN row, then NORMAL; with no row the existing tax object is kept, or
		// an empty one created.
		if (cliente.isImpostoAvantSN()) {
			impostosAvantFiltro.setTipo(SN);
			if (impostosAvantRepository.notExists(impostosAvantFiltro)) impostosAvantFiltro.setTipo(NORMAL);
		} else {
			impostosAvantFiltro.setTipo(NORMAL);
		}
		if (impostosAvantRepository.notExists(impostosAvantFiltro)) {
			if (item.getImposto() == null) item.setImposto(new Imposto());
		} else {
			final ImpostosAvant impostoAvant = impostosAvantRepository.findOneOrElseThrow(impostosAvantFiltro);
			item.setImposto(impostoAvant.toImposto());
		}
		Imposto imposto = item.getImposto();

		// A header without id is taken from the stored line instead.
		if ((orcamento == null) || (orcamento.getId() == null)) {
			final OrcamentoItemFilter filtroItem = item.toFilter();
			filtroItem.setOrcamento(new OrcamentoFilter());
			final OrcamentoItem novoItem = itemRepository.findOneOrElseThrow(filtroItem);
			if ((novoItem.getOrcamento() != null) && (novoItem.getOrcamento().getId() != null)) {
				orcamento = novoItem.getOrcamento();
			}
		}

		final CondicaoPagamento condPag = condPagRepository.load(orcamento.getCondicaoPagamento());
		if ((condPag == null) || isIgualAZero(condPag.getDesconto())) {
			item.setDescontoPagamentoAntecipadoPorcento(BigDecimal.ZERO);
		} else if (isBaseMenorValor(condPag.getDesconto(), item.getDescontoPagamentoAntecipadoPorcento())) {
			item.setDescontoPagamentoAntecipadoPorcento(condPag.getDesconto());
		}
		BigDecimal descEstMin = BigDecimal.ZERO;
		final BigDecimal precoLista = clienteRepository.getPrecoLista(produto.getId(), cliente.getId());
		if ((orcamento != null) && (cliente != null)) {
			if (StringUtils.isNotBlank(cliente.getSuframa())) imposto.setAliquotaIPI(ZERO);
			else if (imposto.getAliquotaIPI() == null) imposto.setAliquotaIPI(produto.getAliquotaIPI());
			descEstMin = clienteRepository.descontoEstadoComMargem(cliente.getId());
		}
		item.setPrecoLista(precoLista);
		if (produto.isNotPromocional()) item.setPromocional(false);
		if (orcamento.isNotFaseCadastroVoucher()) {
			if (item.isPromocional()) {
				final BigDecimal precoPromocional = produto.getPrecoPromocional();
				if (isIgualAZero(precoPromocional)) throw new ProdutoPrecoPromocionalZeroException();

				final BigDecimal acrDesPorcento = HUNDRED.subtract(CalculadoraBD.regraDeTres(precoLista, precoPromocional, HUNDRED)).negate();
				final BigDecimal acrDes = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);

				item.setAcrescimoDescontoPorcento(acrDesPorcento);
				item.setAcrescimoDesconto(acrDes);
				item.setPrecoVenda(precoPromocional);
				item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);
			} else {
				//calcular valor desc pagto ant
				BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
				item.setDescontoPagamentoAntecipado(valorDesconto);

				//calcular valor acres/desc
				BigDecimal precoVenda = CalculadoraBD.subtrair(precoLista, valorDesconto);
				BigDecimal acresDesc = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
				item.setAcrescimoDesconto(acresDesc);

				precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);
				if (CalculadoraBD.isBaseMaiorValor(item.getPrecoVenda(), precoVenda)) {
					item.setPrecoVenda(precoVenda);
				}

				//verificar margem
				if (CalculadoraBD.isBaseMaiorValor(item.getAcrescimoDescontoPorcento(), descEstMin.negate())) {
					item.setPrecoVenda(precoVenda);
				}

				//verificar desconto de condicao de pagamento
				if (condPag != null) {
					if (CalculadoraBD.isBaseMenorValor(item.getDescontoPagamentoAntecipadoPorcento(), condPag.getDesconto())) {
						item.setPrecoVenda(precoVenda);
					}
				}
			}
		}
		// The representative is reloaded from the header when the object lacks idUsuario.
		Representante rep = orcamento.getRepresentante();
		if ((rep == null) || (rep.getIdUsuario() == null)) {
			final OrcamentoFilter filtroOrc = orcamento.toFilter();
			filtroOrc.setRepresentante(new RepresentanteFilter());
			final Orcamento orc = orcamentoRepository.findOneOrElseThrow(filtroOrc);
			if ((orc.getRepresentante() != null) && (orc.getRepresentante().getIdUsuario() != null)) rep = orc.getRepresentante();
		}
		
		try {
			if ((rep != null) && Boolean.TRUE.equals(rep.getComissaoFixa())) {
				item.calcularComissaoFixa(rep.getComissaoFixaPorcentagem());
			} else {
				BigDecimal descontoEstado = clienteRepository.descontoEstado(cliente.getId());
				BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
				BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
				item.calcularComissao(calc);
			}
		} catch (final Exception e) {
			// On any failure computing the commission, the representative is fetched again by
			// idUsuario and the commission computed once more; a failure here propagates.
			rep = rep == null ? null : representanteRepository.findById(rep.getIdUsuario()).orElse(null);
			if ((rep != null) && Boolean.TRUE.equals(rep.getComissaoFixa())) {
				item.calcularComissaoFixa(rep.getComissaoFixaPorcentagem());
			} else {
				BigDecimal descontoEstado = clienteRepository.descontoEstado(cliente.getId());
				BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
				BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
				item.calcularComissao(calc);
			}
		}

		imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
		imposto.calcularTotalImposto();
		item.calcularValoresTotais();
		item.calcularCubagem();
	}

	/**
	 * Sets representative and regional on a quote before saving. Client, the client's
	 * representative and the quote's representative must all exist. A manager on the quote is
	 * replaced by the client's representative. The regional comes from the original quote
	 * representative's regional, unless missing or selling to the client's regional; then the
	 * client's regional is used and must exist.
	 */
	private void validarRepresentante(final Orcamento orcamento) {
		if (orcamento == null) throw new OrcamentoNotFoundException();

		final Cliente cliente = carregarIfNullCliente(orcamento);
		if (cliente == null) throw new ClienteNotFoundException();

		final Representante repCliente = representanteRepository.loadByCliente(cliente.toFilter());
		if (repCliente == null) throw new RepresentanteNotFoundException();
	
		final Representante repOrcamento = carregarIfNullRepresentante(orcamento);
        
        if (repOrcamento == null) throw new RepresentanteNotFoundException();
        
        if (representanteRepository.isGerente(repOrcamento.getIdUsuario())) {
            orcamento.setRepresentante(repCliente);
        }
		
		final Regional regRepOrcamento = regionalRepository.loadByRepresentante(repOrcamento.toFilter());
		if ((regRepOrcamento == null) || Boolean.TRUE.equals(regRepOrcamento.getVendaParaRegionalCliente())) {
			final Regional regCliente = regionalRepository.loadByCliente(cliente.toFilter());
			if (regCliente == null) throw new RegionalNotFoundException();
			orcamento.setRegional(regCliente);
		} else {
			orcamento.setRegional(regRepOrcamento);
		}
	}

	/**
	 * Attaches the client's approved B2B price table; refuses when there is none.
	 */
	public void updateTabelaPrecoB2b(final int orcamentoId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		orcamentoRepository.validateExists(orcamentoFilter);

		final ClienteFilter clienteFilter = new ClienteFilter(orcamentoFilter);
		clienteFilter.setTabelaPrecoB2bAprovada(true);
		if (clienteRepository.notExists(clienteFilter)) {
			throw new IllegalArgumentException("Cliente não possui tabela de preços B2B aprovada.");
		}

		final TabelaPrecoB2b tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(new TabelaPrecoB2bFilter(clienteFilter));
		final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
		orcamento.setTabelaPrecoB2b(tabelaPrecoB2b);
		orcamentoRepository.saveAndFlush(orcamento);
	}

	/**
	 * Attaches the client's approved B2B table when one exists; having no table is not an error.
	 */
	private void validarTabelaPrecoB2bOrcamento(final Orcamento orcamento) {
		requireNonNull(orcamento, "Orçamento não pode ser nulo");
		requireNonNull(orcamento.getCliente(), "Cliente não pode ser nulo");
		final ClienteFilter clienteFilter = orcamento.getCliente().toFilter();
		clienteFilter.setTabelaPrecoB2bAprovada(true);
		final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(clienteFilter);
		if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
			final TabelaPrecoB2b tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
			orcamento.setTabelaPrecoB2b(tabelaPrecoB2b);
		}
	}

	/**
	 * With a B2B table on the quote, the product must be in it, else IllegalArgumentException; the
	 * table line is attached and its values initialised. Quotes without a table skip all of this.
	 */
	private void validarTabelaPrecoB2bItem(final OrcamentoFilter orcamentoFilter, final ProdutoFilter produtoFilter, final OrcamentoItem item) {
		requireNonNull(orcamentoFilter, "OrçamentoFilter não pode ser nulo");
		requireNonNull(produtoFilter, "ProdutoFilter não pode ser nulo");
		requireNonNull(item, "OrçamentoItem não pode ser nulo");

		final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(orcamentoFilter);
		if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
			final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(tabelaPrecoB2bFilter, produtoFilter);
			if (tabelaPrecoItemB2bRepository.notExists(tabelaPrecoItemB2bFilter)) {
				throw new IllegalArgumentException("Produto não cadastrado na tabela de preços B2B!");
			}

			final TabelaPrecoItemB2b tabelaPrecoItemB2b = tabelaPrecoItemB2bRepository.findOneOrElseThrow(tabelaPrecoItemB2bFilter);
			item.setTabelaPrecoItemB2b(tabelaPrecoItemB2b);
			item.initializeTabelaPrecoItemB2b();
		}
	}

	private void deletarListaItens(final int idHead) {
		deletarListaItens(itemRepository.carregarItensCompleto(idHead));
	}

    /**
     * Soft-deletes lines one by one, skipping those already deleted. Pre-reservations are
     * detached, a reservation used by no order line is deleted, and the reservation link is
     * cleared. The line is then marked deleted and written through
     * atualizarItemSemValidacaoEstoque.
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

                i.limparReserva();
            }

            i.setDeletado(true);
            this.atualizarItemSemValidacaoEstoque(i.toFilter(), i);
        }
    }

    private void validarVendaPessoaFisica(final Orcamento orcamento){
        if (orcamento != null && orcamento.getCliente() != null) {
            final Cliente cliente = this.clienteRepository.load(orcamento.getCliente());

            // Clients not allowed to buy raise ClienteVendaPessoaFisicaBloqueadaException; a quote
            // without client passes.
            if(cliente.isNotVendaPermitida()) {
                throw new ClienteVendaPessoaFisicaBloqueadaException();
            }
        }
    }

    /**
     * Runs validarBloqueioMargem on every line; margin exceptions are collected and others logged.
     * Each failing line may already have been moved to its limit and saved. One exception then
     * lists the sequenciais of all blocked lines.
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
            itemFilter.addIdsIn(itensBloqueioMargem.toArray(Integer[]::new));

            final List<Integer> sequenciais = this.itemRepository.sequencialList(itemFilter);
            throw new PrecoAbaixoLimiteMargemException(sequenciais.toArray());
        }

    }

    /**
     * Computes and stores a line's margin limit and block flag. VOUCHER quotes are skipped, and
     * products always blocked flag the line and stop. Base limit: list 100 with a 3 percent
     * condition discount gives 97; a state discount of 20 percent leaves 77.60 as valorMargem.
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

        final BigDecimal valorMargem = CalculadoraBD.subtrair(
                precoListaDesconto,
                CalculadoraBD.valorPorcentagem(precoListaDesconto, descontoEstadoMinimo));

        /* valores que podem ser mutáveis e gravados no item são abaixo */

        final OrcamentoItem item = this.itemRepository.findOneOrElseThrow(itemFilter);
        final Produto produto = this.produtoRepository.loadByOrcamentoItem(itemFilter);

        final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(itemFilter);
        // Stored limit: B2B lines take the table's minimum approved price. Products with an
        // additional margin discount take the lower of valorMargem and list minus state,
        // additional and condition discounts: 20 + 5 + 3 = 28 percent gives 72, and min(77.60, 72)
        // = 72. Others take valorMargem.
        if (this.tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) {
            final BigDecimal precoVendaMinimoAprovado = this.tabelaPrecoItemB2bRepository
                    .getPrecoVendaMinimoAprovado(tabelaPrecoItemB2bFilter);
            item.setValorLimiteMargem(precoVendaMinimoAprovado);
        } else if (produto.isDescontoAdicionalMargem()) {

            final BigDecimal porcentagemAdicional = this.parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
            final BigDecimal descontoEstadoComMargem = this.clienteRepository.descontoEstadoComMargem(clienteId);
            final BigDecimal descontoCondPag = desconto == null ? BigDecimal.ZERO : desconto;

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

        // Clients with margin released, or promotional lines, only get the flag, set when the
        // price is below valorMargem; no exception and no price change.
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

        // A price beyond the limit is set to valorMargem, saved, repriced and totals summed before
        // the exception, so the caller sees the line already corrected.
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
     * Line renumbering is delegated to the repository for both the sequencial and the item fields.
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

    private void ajustarOrdenacaoItens(final int orcamentoId) {
        final OrcamentoItemFilter filter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));

        if (this.itemRepository.notExists(filter)) {
            return;
        }

        // Same numbering for the item field, ordered by product code.
        final List<OrcamentoItem> itens = this.itemRepository.findAllOrderByProdutoCodigo(filter);
        int count = 1;
        for (final OrcamentoItem i : itens) {
            i.setItem(count);
            count++;
        }
        this.itemRepository.saveAllAndFlush(itens);
    }

    /**
     * Marks the line's reservation unused without unlinking it; with no reservation there is no
     * work.
     */
    private void desvincularReserva(final int id) {
        final var res = this.reservaRepository.loadByOrcamentoItem(new OrcamentoItemFilter(id));
        if (res == null) {
            return;
        }
        res.desmarcarUsada();
        this.reservaRepository.update(res);
    }

    /**
     * Cubage per line is computed in parallel, each call touching only its own line, then lines
     * are saved one by one; the header cubage is the repository sum.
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
     * Flags the line when its cubage is above CUBAGEM_MAXIMA and saves the flag before throwing,
     * so the flag persists. Example: maximum 2.5 and cubage 3.0 throw with the product
     * description, "3.0" and "2.5"; missing values give shorter messages.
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
     * Repository-level cubage check on every line of the quote against CUBAGEM_MAXIMA.
     */
    private void verificarCubagemItem(final int orcamentoId) {
        final BigDecimal cubMax = this.parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        this.itemRepository.validarCubagem(orcamentoId, cubMax);
    }

    /**
     * Throws through validateCanEditar when the quote of the line is not editable.
     */
    private void verificarPodeEditarPeloItem(final int itemId) {
        final var orcamentoFilter = new OrcamentoFilter(new OrcamentoItemFilter(itemId));
        this.orcamentoRepository.validateCanEditar(orcamentoFilter);
    }

    /**
     * Replaces each reference on the header with the loaded entity and reloads its lines.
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
     * For a line with id, links read from the stored relations win over the references on the
     * object; the object's references are loaded only when the stored line has none. A line
     * without id loads the references it carries.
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
     * Builds the quote PDF after existence checks on quote, representative, client, condition,
     * lines and products. Negative validity days become 0.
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
        // ByteArrayResource has no filename of its own; this subclass names it, for example
        // Empresa_Orcamento_42 for id 42, without extension.
        return new ByteArrayResource(pdfBytes) {
            @Override
            public String getFilename() {
                return String.format("Empresa_Orcamento_%s", id);
            }
        };
    }

  private final OrcamentoRepository orcamentoRepository;
  private final PdfOrcamentoComponent pdfOrcamentoComponent;
  /**
   * Repository of OrcamentoItem lines; order lines go through pedidoItemRepository instead.
   */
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
  /**
   * Constructor injection: each collaborator is stored once in a final field.
   */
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
