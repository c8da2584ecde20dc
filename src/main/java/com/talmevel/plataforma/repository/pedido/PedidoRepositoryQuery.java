/*
 * Repository contract for Pedido lookups, built on the generic filter-driven queries of
 * RepositoryCustom. Its default methods build or adjust a PedidoFilter, run exists or notExists
 * against it, and then either throw a pedido-specific exception or pass the filter to a findOne or
 * findAll variant. The abstract methods cover paged lists, totals, PDF data and integration
 * payloads. Validators that take a caller's filter add a temporary criterion and remove it only
 * when the check passes, so after an exception the filter still carries that criterion. Loaders
 * wrap filters of related entities in a PedidoFilter and return null or an empty list for absent
 * or empty input.
 */
package com.talmevel.plataforma.repository.pedido;

import com.talmevel.plataforma.dto.common.PedidoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.PedidoItensPdfDto;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.PedidoFiscalListDTO;
import com.talmevel.plataforma.dto.list.PedidoRastreamentoListDto;
import com.talmevel.plataforma.dto.list.PedidoRepresentanteListDTO;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoIntegracaoDto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.exception.pedido.PedidoFaseCadastroIncompativelParaDeleteException;
import com.talmevel.plataforma.exception.pedido.PedidoIntegradoTotvsException;
import com.talmevel.plataforma.exception.pedido.PedidoModeloIncompativelException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundModeloException;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.util.CollectionUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PedidoRepositoryQuery extends RepositoryCustom<Pedido, Integer, PedidoFilter> {

    /**
     * Throws PedidoNotFoundException when no pedido has the given id and returns normally
     * otherwise.
     */
    default void validateExists(final int id) {
        var filter = new PedidoFilter(id);
        if (notExists(filter)) {
            throw new PedidoNotFoundException();
        }
    }

    /**
     * Narrows the caller's filter to pedidos with no modelo and throws if any of them matches, so
     * the check passes only when every matching pedido has a modelo. The modeloNull flag is then
     * cleared so the filter can be reused, but it stays set if the method throws.
     */
    default void validateModeloExists(final PedidoFilter filter) {
        Objects.requireNonNull(filter);
        filter.setModeloNull(true);
        if (exists(filter)) {
            throw new PedidoNotFoundModeloException();
        }
        filter.limparModeloNull();
    }

    /**
     * Follows the same pattern as validateModeloExists: it rejects the filter when any matching
     * pedido has modelo OUTROS, then clears the modelo criterion.
     */
    default void validateModeloOutros(final PedidoFilter filter) {
        Objects.requireNonNull(filter);
        filter.setModelo(PedidoModeloType.OUTROS);
        if (exists(filter)) {
            throw new PedidoModeloIncompativelException(PedidoModeloType.OUTROS);
        }
        filter.limparModelo();
    }

    /**
     * Works the other way round from the checks above: at least one matching pedido must have one
     * of the four listed modelos, or the exception is thrown. limparModelos then clears the
     * modelos list, including any modelos the caller had set before the call.
     */
    default void validateModelosPermitidosGerarPdf(final PedidoFilter filter) {
        Objects.requireNonNull(filter);
        filter.addModelos(PedidoModeloType.VENDA, PedidoModeloType.AMOSTRA, PedidoModeloType.BONIFICACAO, PedidoModeloType.MARKETING);
        if (notExists(filter)) {
            throw new PedidoModeloIncompativelException();
        }
        filter.limparModelos();
    }

    /**
     * A cancelled pedido passes at once, whatever its integration state. For any other pedido the
     * phase criterion is removed and id_SC5010GT is set to 0, and a match on that criterion throws
     * PedidoIntegradoTotvsException.
     */
    default void validateIntegradoTotvs(final int id) {
        var filter = new PedidoFilter(id);
        filter.addFasesCadastro(PedidoFaseCadastroType.CANCELADO);
        if (exists(filter)) {
            return;
        }
        // Removes the CANCELADO phase added above so that the second query is not limited to
        // cancelled pedidos.
        filter.limparFasesCadastro();
        filter.setId_SC5010GT(0);
        if (exists(filter)) {
            throw new PedidoIntegradoTotvsException();
        }
    }

    /**
     * Throws when the pedido is in any phase that addFasesCadastroCannotDelete adds to the filter.
     * An id with no pedido passes without error.
     */
    default void validateCanNotDelete(final int id) {
        var filter = new PedidoFilter(id);
        filter.addFasesCadastroCannotDelete();
        if (exists(filter)) {
            throw new PedidoFaseCadastroIncompativelParaDeleteException();
        }
    }

    @Override
    Integer findOneId(final PedidoFilter filter);

    @Override
    Integer findFirstId(PedidoFilter filter);

    Optional<Pedido> findByNumeroSC5010(final String numero);

    Optional<Pedido> findByIdSC5010(final Integer id);

    PedidoIntegracaoDto integracao(PedidoFilter filter, String itemId);

    Optional<Pedido> proximoIntegracao();

    Page<PedidoFiscalListDTO> listarPedidoParaFiscal(final PedidoFilter filter, final Pageable pageable);

    Page<PedidoRepresentanteListDTO> listarPedidoVendaParaRepresentante(final PedidoFilter filter, final Pageable pageable);

    Page<PedidoRastreamentoListDto> filtrarRastreamento(final PedidoFilter filter, final Pageable pageable);

    Page<MargemCabecalhoListDTO> listarParaMargem(final PedidoFilter filter, final Pageable pageable);

    @Override
    List<Integer> findAllIds(PedidoFilter filter);

    BigDecimal somaValorTotal(PedidoFilter filter);

    BigDecimal somaComissaoTotal(PedidoFilter filter);

    BigDecimal cubagem(final PedidoFilter filter);

    PedidoCabecalhoPdfDto findCabecalhoOrcamentoPdf(final PedidoFilter filter);

    List<PedidoItensPdfDto> findItensPedidoPdf(final PedidoFilter filter);

    /**
     * Turns the result of listarPorOrcamento into a Set, so a null orcamento filter gives an empty
     * set.
     */
    default Set<Pedido> listarPorOrcamentoSet(final OrcamentoFilter filterOrc) {
        return CollectionUtil.listToSet(this.listarPorOrcamento(filterOrc));
    }

    /**
     * A null orcamento filter returns an empty list without querying. Otherwise the pedidos
     * matched through the orcamento criteria are returned.
     */
    default List<Pedido> listarPorOrcamento(final OrcamentoFilter filterOrc) {
        if (filterOrc == null) {
            return Collections.emptyList();
        }
        return this.findAll(new PedidoFilter(filterOrc));
    }

    default Pedido filtrarUnicoFetchAll(final int id) {
        return findOneFetchAll(new PedidoFilter(id));
    }

    /**
     * Runs two queries. The existence check comes first, so an absent match yields null before
     * findOneFetchAll is ever reached; the fetch-all load runs only when a match exists.
     */
    default Pedido filtrarBonificacaoDaVenda(final int id) {
        final PedidoFilter filtro = new PedidoFilter();
        filtro.carregarPedidoVendaDaBonificacao(id);
        return notExists(filtro) ? null : findOneFetchAll(filtro);
    }

    /**
     * Marketing counterpart of filtrarBonificacaoDaVenda, with the same null result when nothing
     * matches.
     */
    default Pedido filtrarMarketingDaVenda(final int id) {
        final PedidoFilter filtro = new PedidoFilter();
        filtro.carregarPedidoVendaDoMarketing(id);
        return notExists(filtro) ? null : findOneFetchAll(filtro);
    }

    /**
     * A null or all-null item filter returns null before any PedidoFilter or query is built.
     */
    default Pedido loadByItem(final PedidoItemFilter filter) {
        if (filter == null || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(new PedidoFilter(filter));
    }

    /**
     * Same guard as loadByItem, driven by a solicitacao filter.
     */
    default Pedido loadBySolicitacao(final SolicitacaoFilter filter) {
        if (filter == null || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(new PedidoFilter(filter));
    }

    /**
     * Same guard as loadByItem, driven by a nota fiscal de saída filter.
     */
    default Pedido loadByNotaFiscalSaidaFilter(final NotaFiscalSaidaFilter filter) {
        if (filter == null || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(new PedidoFilter(filter));
    }

    /**
     * Generic form of the typed loaders. The filter must be non-null because isAllFieldsNull is
     * called on it directly.
     */
    @Override
    default Pedido loadByFilter(final EntityFilter<?> filter) {
        if (filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(new PedidoFilter(filter));
    }

    /**
     * Uses the same criteria as filtrarBonificacaoDaVenda but only reports whether a match exists,
     * without loading it.
     */
    default boolean haveBonificacaoPedidoVenda(final int id) {
        final PedidoFilter filtro = new PedidoFilter();
        filtro.carregarPedidoVendaDaBonificacao(id);
        return this.exists(filtro);
    }

    /**
     * Marketing counterpart of haveBonificacaoPedidoVenda.
     */
    default boolean haveMarketingPedidoVenda(final int id) {
        final PedidoFilter filtro = new PedidoFilter();
        filtro.carregarPedidoVendaDoMarketing(id);
        return this.exists(filtro);
    }

}
