/*
 * Declares the custom Laudo queries on top of the shared filter contract. It offers three paged
 * list projections, the payment data for the next integration, and lookups that turn a pre-nota or
 * solicitação filter into a LaudoFilter.
 */
package com.talmevel.plataforma.repository.laudo;

import com.talmevel.plataforma.dto.list.LaudoClienteListDto;
import com.talmevel.plataforma.dto.list.LaudoListDto;
import com.talmevel.plataforma.dto.list.LaudoRepresentanteListDto;
import com.talmevel.plataforma.dto.totvs.LaudoPagamentoProtheusDTO;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Laudo, keyed by Integer and filtered by LaudoFilter.
 */
public interface LaudoRepositoryQuery extends RepositoryCustom<Laudo, Integer, LaudoFilter> {

    /**
     * Each of the three list methods takes the same filter and paging but returns its own DTO
     * shape.
     */
    Page<LaudoListDto> filtrarList(final LaudoFilter filter, final Pageable pageable);

    Page<LaudoClienteListDto> filtrarClienteList(final LaudoFilter filter, final Pageable pageable);

    Page<LaudoRepresentanteListDto> filtrarRepresentanteList(final LaudoFilter filter, final Pageable pageable);

    /**
     * The payment data of the oldest laudo waiting in SINCRONISMO, or null when none waits.
     */
    LaudoPagamentoProtheusDTO proximoIntegracao();

    /**
     * A null filter returns null without running a query; otherwise the pre-nota filter is wrapped
     * in a LaudoFilter and passed to findOneOrElseNull.
     */
    default Laudo loadByPreNota(final PreNotaFilter filter) {
        return filter == null ? null : findOneOrElseNull(new LaudoFilter(filter));
    }

    /**
     * Same pattern as loadByPreNota, starting from a solicitação filter.
     */
    default Laudo loadBySolicitaca(final SolicitacaoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new LaudoFilter(filter));
    }

}
