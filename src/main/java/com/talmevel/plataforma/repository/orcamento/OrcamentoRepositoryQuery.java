package com.talmevel.plataforma.repository.orcamento;

import com.talmevel.plataforma.dto.common.OrcamentoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoItensPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoTotaisVoucherDto;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.OrcamentoListDto;
import com.talmevel.plataforma.dto.lite.OrcamentoLiteDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.exception.orcamento.OrcamentoFaseCadastroIncompativelException;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Orcamento, keyed by Integer and filtered by OrcamentoFilter. The
 * loadBy methods return null for a null filter or when nothing matches.
 */
public interface OrcamentoRepositoryQuery extends RepositoryCustom<Orcamento, Integer, OrcamentoFilter> {

    /**
     * Redeclared so the repository proxy runs the implementation instead of the default.
     */
    @Override
    List<Integer> findAllIds(final OrcamentoFilter filter);

    /**
     * Redeclared for the same reason as findAllIds.
     */
    @Override
    Integer findOneId(final OrcamentoFilter filter);

    Page<OrcamentoListDto> findAllDto(final OrcamentoFilter filtro, final Pageable pageable);

    Page<MargemCabecalhoListDTO> listarParaMargem(final OrcamentoFilter filtro, final Pageable pageable);

    BigDecimal valorParcela(final OrcamentoFilter filter);

    OrcamentoLiteDto lite(final OrcamentoFilter filter);

    default OrcamentoLiteDto lite(final int id) {
        return lite(new OrcamentoFilter(id));
    }

    OrcamentoTotaisVoucherDto totaisVoucher(final OrcamentoFilter filtro);

    List<OrcamentoItensPdfDto> findItensOrcamentoPdf(final OrcamentoFilter filtro);

    OrcamentoCabecalhoPdfDto findCabecalhoOrcamentoPdf(final OrcamentoFilter filtro);

    /**
     * Null when the filter is null or when no quote matches the filter derived from the item
     * filter.
     */
    default Orcamento loadByItem(final OrcamentoItemFilter filter) {
        return filter == null ? null : findOneOrElseNull(new OrcamentoFilter(filter));
    }

    /**
     * The quote whose item produced the order item.
     */
    default Orcamento loadByItemPedido(final PedidoItemFilter filter) {
        return filter == null ? null : loadByItem(new OrcamentoItemFilter(filter));
    }

    default Orcamento loadByPedido(final PedidoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new OrcamentoFilter(filter));
    }

    /**
     * The integrarPedidoAutomatico criterion is cleared again afterwards.
     */
    default boolean isIntegrarPedidoAutomatico(final OrcamentoFilter filter) {
        // The caller's filter is changed in place, and a null filter throws NullPointerException
        // here.
        filter.setIntegrarPedidoAutomatico(true);
        final boolean integrar = exists(filter);
        // This runs only after exists returns, so an exception from exists leaves the criterion
        // set on the filter.
        filter.limparIntegrarPedidoAutomatico();

        return integrar;
    }

    /**
     * The quote must be in a phase that allows editing, the voucher phase excluded; otherwise
     * OrcamentoFaseCadastroIncompativelException.
     */
    default void validateCanEditar(final OrcamentoFilter filter) {
        // getPermitidoEdicao must return a new, mutable set on every call, because the next line
        // removes VOUCHER from it.
        final var fases = OrcamentoFaseCadastroType.getPermitidoEdicao();
        fases.remove(OrcamentoFaseCadastroType.VOUCHER);

        validateFasesCadastro(filter, fases);
    }

    /**
     * As validateCanEditar, but the voucher phase is accepted too.
     */
    default void validateCanEditarComVoucher(final OrcamentoFilter filter) {
        validateFasesCadastro(filter, OrcamentoFaseCadastroType.getPermitidoEdicao());
    }

    /**
     * The phase criterion is cleared again afterwards, so the caller's filter is left without
     * phases.
     */
    private void validateFasesCadastro(final OrcamentoFilter filter, final Set<OrcamentoFaseCadastroType> fases) {
        // Any phases the caller had set on the filter are replaced here and then cleared.
        filter.setFasesCadastro(fases);
        final boolean permitido = exists(filter);
        filter.limparFasesCadastro();

        // A quote that does not exist also fails this check, because exists is false for it too.
        if (!permitido) {
            throw new OrcamentoFaseCadastroIncompativelException();
        }
    }

}
