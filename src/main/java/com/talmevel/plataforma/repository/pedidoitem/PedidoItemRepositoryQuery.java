/*
 * Filter-driven query contract for PedidoItem. Its default methods turn a pedido id, a Pedido or a
 * PedidoFilter into a PedidoItemFilter scoped to that pedido (the head) and pass it to the filter
 * overload. The carregarItens and carregarItensCompleto families share a guard that returns an
 * empty set without loading when there is no pedido criterion, when the pedido cannot have items,
 * or when no item matches. After the guard they change the given filter to choose what is fetched.
 * The isRegisteredHead family comes down to one existence query on the head's items.
 */
package com.talmevel.plataforma.repository.pedidoitem;

import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoMarketingItemListDTO;
import com.talmevel.plataforma.dto.report.PedidoItemReportDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoItemIntegracaoDto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PedidoItemRepositoryQuery extends RepositoryCustom<PedidoItem, Integer, PedidoItemFilter> {

    Optional<PedidoItem> findByIdSC6010(final Integer id);

    Page<PedidoItem> filtrarItensDoCabecalho(final PedidoItemFilter filter, final Pageable pageable);

    Page<MargemItemListDTO> listarParaMargem(final PedidoItemFilter filter, final Pageable pageable);

    Page<PedidoMarketingItemListDTO> listarMarketing(final PedidoItemFilter filter, final Pageable pageable);

    @Override
    List<Integer> findAllIds(PedidoItemFilter filter);

    List<PedidoItem> filtrarSimplesOrderUnique(PedidoItemFilter filter);

    List<PedidoItemReportDto> filtrarItensDoCabecalhoExport(PedidoItemFilter filter);

    List<PedidoItemIntegracaoDto> integracao(PedidoItemFilter filter);

    /**
     * Overload that scopes headSum to the pedido with this id.
     */
    default PedidoItemHeadSumDto headSum(final int headId) {
        return headSum(new PedidoItemFilter(new PedidoFilter(headId)));
    }

    PedidoItemHeadSumDto headSum(PedidoItemFilter filter);

    long quantidadeParaIntegrar(final String numero);

    Long quantidadeParaIntegrar(Integer id);

    /**
     * Overload that scopes somarCubagem to the pedido with this id.
     */
    default BigDecimal somarCubagem(final int idHead) {
        return somarCubagem(new PedidoFilter(idHead));
    }

    BigDecimal somarCubagem(PedidoFilter filter);

    boolean isEstoqueNotValido(final int id);

    boolean haveReserva(final int id);

    double saldoReserva(final int id);

    double saldoEstoque(final int id);

    /**
     * Loads the items of the pedido with this id; the filter overload decides which relations are
     * fetched.
     */
    default Set<PedidoItem> carregarItens(final int idHead) {
        var filtro = new PedidoItemFilter();
        filtro.carregarPedido(idHead);
        return carregarItens(filtro);
    }

    default Set<PedidoItem> carregarItens(final PedidoFilter filtro) {
        return carregarItens(new PedidoItemFilter(filtro));
    }

    /**
     * A null head yields an empty set. Otherwise the head's own filter becomes the pedido
     * criterion.
     */
    default Set<PedidoItem> carregarItens(final Pedido head) {
        if (head == null) {
            return Collections.emptySet();
        }
        var filtro = new PedidoItemFilter();
        filtro.setPedido(head.toFilter());
        return carregarItens(filtro);
    }

    /**
     * The guard costs one existence query before the load. The filter is changed in place to
     * include produto with estoque, reserva and orcamentoItem, so a caller that reuses it keeps
     * those settings.
     */
    default Set<PedidoItem> carregarItens(final PedidoItemFilter filtro) {
        if (filtro == null || filtro.getPedido() == null || filtro.getPedido().canNotHaveItens() || notExists(filtro)) {
            return Collections.emptySet();
        }
        filtro.carregarProduto();
        // Calls loadEstoque on getProduto(), so it depends on carregarProduto having put a produto
        // sub-filter on the filter.
        filtro.getProduto().loadEstoque();
        filtro.carregarReserva();
        filtro.carregarOrcamentoItem();
        return this.findAllSet(filtro);
    }

    default Set<PedidoItem> carregarItensCompleto(final int idHead) {
        var filtro = new PedidoItemFilter();
        filtro.carregarPedido(idHead);
        return carregarItensCompleto(filtro);
    }

    /**
     * Unlike carregarItens(Pedido), this overload needs a non-null head because toFilter is called
     * on it directly.
     */
    default Set<PedidoItem> carregarItensCompleto(final Pedido head) {
        var filtro = new PedidoItemFilter();
        filtro.setPedido(head.toFilter());
        return carregarItensCompleto(filtro);
    }

    /**
     * Same guard as carregarItens, but instead of naming relations it sets fetchAll on the
     * caller's filter.
     */
    default Set<PedidoItem> carregarItensCompleto(final PedidoItemFilter filtro) {
        if (filtro == null || filtro.getPedido() == null || filtro.getPedido().canNotHaveItens() || notExists(filtro)) {
            return Collections.emptySet();
        }
        filtro.setFetchAll(true);
        return this.findAllSet(filtro);
    }

    /**
     * These overloads wrap an id or a pedido filter into an item filter for the abstract query.
     */
    default boolean isSomaQuantidadeIgualZero(final int idHead) {
        return isSomaQuantidadeIgualZero(new PedidoItemFilter(new PedidoFilter(idHead)));
    }

    default boolean isSomaQuantidadeIgualZero(final PedidoFilter filtroHead) {
        return isSomaQuantidadeIgualZero(new PedidoItemFilter(filtroHead));
    }

    boolean isSomaQuantidadeIgualZero(PedidoItemFilter filter);

    /**
     * Negations of isRegisteredHead; the Pedido overload needs a non-null head.
     */
    default boolean isNotRegisteredHead(final int idHead) {
        return !isRegisteredHead(new PedidoFilter(idHead));
    }

    default boolean isNotRegisteredHead(final Pedido head) {
        return !isRegisteredHead(head.toFilter());
    }

    default boolean isNotRegisteredHead(final PedidoFilter filtroHead) {
        return !isRegisteredHead(filtroHead);
    }

    default boolean isRegisteredHead(final int idHead) {
        return isRegisteredHead(new PedidoFilter(idHead));
    }

    default boolean isRegisteredHead(final Pedido head) {
        return isRegisteredHead(head.toFilter());
    }

    /**
     * A pedido counts as registered once at least one item matches its filter.
     */
    default boolean isRegisteredHead(final PedidoFilter filtroHead) {
        return this.exists(new PedidoItemFilter(filtroHead));
    }

}
