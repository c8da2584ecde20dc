/*
 * Declares the custom Regional queries that RegionalRepositoryImpl implements and adds default
 * lookups that reach a regional from a related record. Each loadBy helper converts the related
 * filter into a RegionalFilter through a constructor, so which regional matches depends on that
 * conversion. It then calls findOneOrElseNull for the entity or lite for the projection. The
 * gerente helpers instead set the filter as the manager and return every match.
 */
package com.talmevel.plataforma.repository.regional;

import com.talmevel.plataforma.dto.list.RegionalListDTO;
import com.talmevel.plataforma.dto.lite.RegionalLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Regional, keyed by Integer and filtered by RegionalFilter. The loadBy
 * methods return null for a null filter or when nothing matches.
 */
public interface RegionalRepositoryQuery extends RepositoryCustom<Regional, Integer, RegionalFilter> {

    /**
     * Redeclared so the repository proxy runs the implementation instead of the default.
     */
    @Override
    List<Integer> findAllIds(final RegionalFilter filter);

    /**
     * Distinct rows sorted by acronym; the page total uses a distinct count.
     */
    Page<RegionalListDTO> filtrarListDTO(final RegionalFilter filter, final Pageable pageable);

    List<ItemDto> listarItens(final RegionalFilter filter);

    RegionalLiteDto lite(final RegionalFilter filter);

    /**
     * The acronym of the single matching regional, or null.
     */
    String findOneSigla(final RegionalFilter filter);

    /**
     * Goes through lite, so it returns the projection rather than the entity and gives null, not
     * an exception, when several regionals match.
     */
    default RegionalLiteDto loadLiteByAprovador(final AprovadorFilter filter) {
        return filter == null ? null : lite(new RegionalFilter(filter));
    }

    default RegionalLiteDto loadLiteByConta(final ContaFilter filter) {
        return filter == null ? null : lite(new RegionalFilter(filter));
    }

    /**
     * The approval-limit filter is wrapped in a SolicitacaoFilter first, and that
     * SolicitacaoFilter is what becomes the RegionalFilter.
     */
    default Regional loadByAlcadaAprovacao(final AlcadaAprovacaoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(new SolicitacaoFilter(filter)));
    }

    default Regional loadByCliente(final ClienteFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(filter));
    }

    default Regional loadByOrcamento(final OrcamentoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(filter));
    }

    default Regional loadByPedido(final PedidoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(filter));
    }

    default Regional loadByReserva(final ReservaFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(filter));
    }

    default Regional loadByVoucher(final VoucherFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(filter));
    }

    /**
     * The regional the representative belongs to.
     */
    default Regional loadByRepresentante(final RepresentanteFilter filter) {
        return filter == null ? null : findOneOrElseNull(new RegionalFilter(filter));
    }

    /**
     * The regionals the representative manages.
     */
    default List<Regional> loadListByGerente(final RepresentanteFilter filter) {
        // There is no null check here, unlike the loadBy helpers: the argument goes to setGerente
        // as it is, and findAll returns all matches, not one.
        final var regionalFilter = new RegionalFilter();
        regionalFilter.setGerente(filter);
        return findAll(regionalFilter);
    }

    /**
     * Same manager filter as loadListByGerente, but findAllIds returns each id once.
     */
    default List<Integer> loadIdsListByGerente(final RepresentanteFilter filter) {
        final var regionalFilter = new RegionalFilter();
        regionalFilter.setGerente(filter);
        return findAllIds(regionalFilter);
    }

}
