/*
 * Declares filter-driven queries over OrcamentoItem on top of RepositoryCustom, plus default
 * methods that build filters and check business rules. Most int overloads wrap the head id in an
 * OrcamentoFilter nested in an OrcamentoItemFilter and delegate to the filter-based method. Each
 * validar method first asks exists with a narrowed filter and runs the heavier detail query only
 * when something breaks the rule. It then throws a domain exception carrying that detail. The
 * carregar methods return an empty collection rather than querying when the head filter is missing
 * or no item matches.
 */
package com.talmevel.plataforma.repository.orcamentoitem;

import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.OrcamentoItemAprovadorListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemCabecalhoListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemPreReservaListDto;
import com.talmevel.plataforma.dto.report.OrcamentoItemReportDto;
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.exception.CubagemItemAcimaMaximoException;
import com.talmevel.plataforma.exception.EstoqueSemSaldoItemException;
import com.talmevel.plataforma.exception.item.ItemQuantidadeZeroException;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.util.EmptyUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrcamentoItemRepositoryQuery
        extends RepositoryCustom<OrcamentoItem, Integer, OrcamentoItemFilter> {

    @Override
    List<Integer> findAllIds(OrcamentoItemFilter filter);

    @Override
    Integer findOneId(OrcamentoItemFilter filter);

    List<Integer> sequencialList(OrcamentoItemFilter filter);

    boolean isPromocional(OrcamentoItemFilter filter);

    boolean isAnyItemOutOfStock(final int headId);

    Optional<BigDecimal> procMargemCabecalho(int headId);

    Page<OrcamentoItem> filtrarItensDoCabecalho(OrcamentoItemFilter filter, Pageable page);

    Page<OrcamentoItemCabecalhoListDto> filtrarDoCabecalho(OrcamentoItemFilter filter, Pageable page);

    Page<OrcamentoItemPreReservaListDto> filtrarItensPreReserva(OrcamentoItemFilter filter, Pageable page);

    Page<MargemItemListDTO> listarParaMargem(OrcamentoItemFilter filter, Pageable page);

    List<OrcamentoItem> filtrarSimplesParaOrdenacao(OrcamentoItemFilter filter);

    List<OrcamentoItem> filtrarSimplesParaOrdenacaoQuantidade(OrcamentoItemFilter filter);

    List<OrcamentoItemAprovadorListDto> filtrarItensAprovador(OrcamentoItemFilter filter);

    List<OrcamentoItemReportDto> filtrarItensDoCabecalhoExport(OrcamentoItemFilter filter);

    List<OrcamentoItem> findAllOrderById(OrcamentoItemFilter filter);

    List<OrcamentoItem> findAllOrderByProdutoCodigo(OrcamentoItemFilter filter);

    List<OrcamentoItem> findAllGerarPedido(int headId);

    long countGerarPedido(int headId);

    default List<Integer> idsOrderByProdutoCodigo(final int headId) {
        return this.idsOrderByProdutoCodigo(new OrcamentoItemFilter(new OrcamentoFilter(headId)));
    }

    List<Integer> idsOrderByProdutoCodigo(OrcamentoItemFilter filter);

    default List<Integer> idsOrderById(final int headId) {
        return this.idsOrderById(new OrcamentoItemFilter(new OrcamentoFilter(headId)));
    }

    List<Integer> idsOrderById(OrcamentoItemFilter filter);

    default OrcamentoItemHeadSumDto headSum(final int headId) {
        return this.headSum(new OrcamentoItemFilter(new OrcamentoFilter(headId)));
    }

    OrcamentoItemHeadSumDto headSum(OrcamentoItemFilter filter);

    boolean isNullPromocional(OrcamentoItemFilter filter);

    default BigDecimal somarCubagem(int idHead) {
        return this.somarCubagem(new OrcamentoFilter(idHead));
    }

    BigDecimal somarCubagem(OrcamentoFilter filter);

    /**
     * Returns null instead of querying when the pedido-item filter is null or has no field set.
     * Otherwise it finds the orcamento item linked to that pedido item.
     */
    default OrcamentoItem loadByPedidoItem(PedidoItemFilter filter) {
        if (filter == null || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(new OrcamentoItemFilter(filter));
    }

    /**
     * Targets items marked to generate an order whose quantity is at most 0. When any exist, their
     * sequencial numbers are collected into ItemQuantidadeZeroException, so the message can name
     * each offending line.
     */
    default void validarHeadSemQuantidadeItem(final int id) {
        var filter = new OrcamentoItemFilter(new OrcamentoFilter(id));
        filter.setGerarPedido(true);
        filter.setQuantidadeLTE(0);
        if (this.exists(filter)) {
            List<Integer> seqs = this.sequencialList(filter);
            throw new ItemQuantidadeZeroException(seqs.toArray());
        }
    }

    /**
     * The item's stored cubagemInvalida flag decides the outcome. cubMax is never compared here;
     * it only goes into the exception text with the offending product descriptions.
     */
    default void validarCubagem(final int orcamentoId, final BigDecimal cubMax) {
        var filter = new OrcamentoItemFilter();
        filter.carregarOrcamento(orcamentoId);
        filter.setGerarPedido(true);
        filter.setCubagemInvalida(true);
        if (this.exists(filter)) {
            List<String> produtosDescricoes = this.getProdutosDescricoes(filter);
            throw new CubagemItemAcimaMaximoException(produtosDescricoes, cubMax.toString());
        }
    }

    /**
     * Only items flagged both gerarPedido and pedidoParcial are checked, and product and
     * reservation are requested so isEstoqueNotValido can use them.
     */
    default void validarEstoqueItensOrcamento(final int idHead) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idHead);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        filtro.setPedidoParcial(true);
        if (this.notExists(filtro)) {
            return;
        }
        List<OrcamentoItem> itens = this.findAll(filtro);
        List<String> produtosDescricao = itens.stream()
                .filter(OrcamentoItem::isEstoqueNotValido)
                .map(i -> {
                    // An item is labelled by its product description, or by "Sequencial: n" when
                    // the product is missing or its description is blank. distinct then removes
                    // repeats, so two failing items of one product produce a single entry.
                    if (i.getProduto() != null && StringUtils.isNotBlank(i.getProduto().getDescricao())) {
                        return i.getProduto().getDescricao();
                    }
                    return String.format("Sequencial: %d", i.getSequencial());
                })
                .distinct()
                .toList();
        if (EmptyUtil.isNotEmpty(produtosDescricao)) {
            throw new EstoqueSemSaldoItemException(produtosDescricao);
        }
    }

    default Set<OrcamentoItem> carregarItens(final int idHead) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idHead);
        return this.carregarItens(filtro);
    }

    default Set<OrcamentoItem> carregarItens(Orcamento head) {
        // A null head yields an empty set without touching the database.
        if (head == null) {
            return Collections.emptySet();
        }
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.setOrcamento(head.toFilter());
        return this.carregarItens(filtro);
    }

    /**
     * Returns an empty set when the filter or its head filter is null, the head cannot have items,
     * or no item matches. Note that carregarProduto and carregarReserva change the caller's filter
     * object before the query.
     */
    default Set<OrcamentoItem> carregarItens(OrcamentoItemFilter filtro) {
        if (filtro == null || filtro.getOrcamento() == null
                || filtro.getOrcamento().canNotHaveItens() || this.notExists(filtro)) {
            return Collections.emptySet();
        }
        filtro.carregarProduto();
        filtro.carregarReserva();
        return this.findAllSet(filtro);
    }

    /**
     * Same rules as the set version, but keeps the list that findAll returns, including its order.
     */
    default List<OrcamentoItem> carregarItensList(OrcamentoItemFilter filtro) {
        if (filtro == null || filtro.getOrcamento() == null
                || filtro.getOrcamento().canNotHaveItens() || this.notExists(filtro)) {
            return Collections.emptyList();
        }
        filtro.carregarProduto();
        filtro.carregarReserva();
        return this.findAll(filtro);
    }

    default Set<OrcamentoItem> carregarItensCompleto(final int idHead) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idHead);
        return this.carregarItensCompleto(filtro);
    }

    default Set<OrcamentoItem> carregarItensCompleto(Orcamento head) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.setOrcamento(head.toFilter());
        return this.carregarItensCompleto(filtro);
    }

    /**
     * Unlike carregarItens, this skips the canNotHaveItens check. It sets fetchAll on the caller's
     * filter instead of requesting product and reservation one by one.
     */
    default Set<OrcamentoItem> carregarItensCompleto(OrcamentoItemFilter filtro) {
        if (filtro == null || filtro.getOrcamento() == null || this.notExists(filtro)) {
            return Collections.emptySet();
        }
        filtro.setFetchAll(true);
        return this.findAllSet(filtro);
    }

    List<String> getProdutosDescricoes(OrcamentoItemFilter filter);

    boolean isTodosItensGeradosNoPedido(final int headId);

    default boolean isNotRegisteredHead(final int idHead) {
        return !this.isRegisteredHead(new OrcamentoFilter(idHead));
    }

    default boolean isNotRegisteredHead(Orcamento head) {
        return !this.isRegisteredHead(head.toFilter());
    }

    default boolean isNotRegisteredHead(OrcamentoFilter filtroHead) {
        return !this.isRegisteredHead(filtroHead);
    }

    default boolean isRegisteredHead(final int idHead) {
        return this.isRegisteredHead(new OrcamentoFilter(idHead));
    }

    default boolean isRegisteredHead(Orcamento head) {
        return this.isRegisteredHead(head.toFilter());
    }

    /**
     * A head counts as registered when at least one item matches its filter. Every
     * isNotRegisteredHead overload is simply the negation of this test.
     */
    default boolean isRegisteredHead(OrcamentoFilter filtroHead) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.setOrcamento(filtroHead);
        return this.exists(filtro);
    }
}
