/*
 * Declares the Produto queries a custom implementation must supply, from id lookups and paged DTO
 * projections to stock figures and single values, plus default helpers that need no
 * implementation. Each helper wraps a filter of another entity (OrcamentoItemFilter,
 * PedidoItemFilter, ReservaFilter, SolicitacaoFilter, VoucherFilter) in a new ProdutoFilter and
 * passes it to findOneId, findOneOrElseNull or lite, so the matching rules live in ProdutoFilter
 * and the implementation. ProdutoRepository extends this interface, which puts these helpers
 * beside the JpaRepository methods.
 */
package com.talmevel.plataforma.repository.produto;

import com.talmevel.plataforma.dto.list.ProdutoDeFamiliaListDto;
import com.talmevel.plataforma.dto.list.ProdutoSelectListDto;
import com.talmevel.plataforma.dto.lite.ProdutoLiteDto;
import com.talmevel.plataforma.dto.model.ProdutoConfigDto;
import com.talmevel.plataforma.dto.model.ProdutoEstoqueOnlineDTO;
import com.talmevel.plataforma.dto.report.ProdutoEstoqueOnlineReportDto;
import com.talmevel.plataforma.dto.report.ProdutoNaoVendidoReportDto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Produto, keyed by Integer and filtered by ProdutoFilter. The loadBy
 * methods return null for a null filter or when nothing matches.
 */
public interface ProdutoRepositoryQuery extends RepositoryCustom<Produto, Integer, ProdutoFilter> {

    /**
     * Redeclared so the repository proxy runs the implementation instead of the default.
     */
    @Override
    List<Integer> findAllIds(final ProdutoFilter filter);

    /**
     * Redeclared like findAllIds; it yields a single id for the filter rather than a whole entity.
     */
    @Override
    Integer findOneId(final ProdutoFilter filter);

    Optional<Produto> findByCodigoSB1010(final String codigo_SB1010);

    Optional<Produto> findByIdSB1010(final Integer id_SB1010);

    Page<ProdutoDeFamiliaListDto> produtoDeFamilia(final ProdutoFilter filtro, final Pageable pageable);

    Page<ProdutoConfigDto> config(final ProdutoFilter filtro, final Pageable pageable);

    Page<ProdutoEstoqueOnlineDTO> estoqueOnline(final ProdutoFilter filtro, final Pageable pageable);

    Page<ProdutoSelectListDto> pageSelect(final ProdutoFilter filter, final Pageable pageable);

    /**
     * Unlike estoqueOnlineExport, this report takes a cut-off date and a collection of client ids
     * rather than a ProdutoFilter.
     */
    List<ProdutoNaoVendidoReportDto> naoVendidosCliente(final LocalDate dataRetroativa, final Collection<Integer> idClientes);

    ProdutoLiteDto lite(final ProdutoFilter filter);

    String filtrarDescricao(final ProdutoFilter filter);

    BigDecimal precoVenda(final ProdutoFilter filter);

    int multiplo(final ProdutoFilter filter);

    /**
     * Returns a List, not a Page, even though it takes a Pageable.
     */
    List<ProdutoEstoqueOnlineReportDto> estoqueOnlineExport(final ProdutoFilter filtro, final Pageable pageable);

    void execImportFamiliaVsGrupo();

    /**
     * There are two overloads, by product id or by filter; estoqueInterno calls the id form.
     */
    double getEstoque(final int id);

    double getEstoque(final ProdutoFilter filter);

    /**
     * The product's available stock: balance minus reserve minus queue, never below zero.
     */
    default double estoqueInterno(final int id) {
        // Delegates straight to getEstoque(int), so the figure returned is exactly what that
        // implementation computes.
        return getEstoque(id);
    }

    /**
     * The id of the product of the quote item, or null.
     */
    default Integer filtrarIdPeloItemOrcamento(final int idItem) {
        // The item id is wrapped first in an OrcamentoItemFilter and then in a ProdutoFilter; a
        // null result means no product matched.
        return findOneId(new ProdutoFilter(new OrcamentoItemFilter(idItem)));
    }

    default Produto loadByOrcamentoItem(final OrcamentoItemFilter filter) {
        // The null check runs before the constructor, so a null filter never reaches
        // ProdutoFilter; the other loadBy helpers repeat this pattern.
        return filter == null ? null : findOneOrElseNull(new ProdutoFilter(filter));
    }

    default Produto loadByPedidoItem(final PedidoItemFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ProdutoFilter(filter));
    }

    default Produto loadByReserva(final ReservaFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ProdutoFilter(filter));
    }

    default Produto loadBySolicitaca(final SolicitacaoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ProdutoFilter(filter));
    }

    default ProdutoLiteDto loadLiteByVoucher(final VoucherFilter filter) {
        // Unlike the loadBy helpers, this returns the projection from lite instead of the Produto
        // entity.
        return filter == null ? null : lite(new ProdutoFilter(filter));
    }

    /**
     * The export needs at least one product; a null filter stands for every product.
     */
    default void validateHaveEstoqueOnlineReportExcel(final ProdutoFilter filter) {
        // notExists comes from RepositoryCustom; a filter that matches nothing ends the export
        // with ProdutoNotFoundException.
        if (notExists(filter == null ? new ProdutoFilter() : filter)) {
            throw new ProdutoNotFoundException();
        }
    }

}
