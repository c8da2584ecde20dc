/*
 * Declares the custom filter-based queries of the price-table repository and adds status checks
 * built on them. Each validate method narrows the given filter to a set of statuses and asks
 * notExists whether any table still matches. If none does, it throws an exception specific to that
 * status check. After a successful check it removes the statuses again, so the caller can reuse
 * the filter for later queries.
 */
package com.talmevel.plataforma.repository.tabelaprecob2b;

import com.talmevel.plataforma.dto.lite.TabelaPrecoB2bLiteDto;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.dto.tabelaprecob2b.TabelaPrecoB2bListDto;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.exception.tabelaprecob2b.TabelaPrecoB2bCanNotEditException;
import com.talmevel.plataforma.exception.tabelaprecob2b.TabelaPrecoB2bIsNotAprovadoException;
import com.talmevel.plataforma.exception.tabelaprecob2b.TabelaPrecoB2bIsNotNovoException;
import com.talmevel.plataforma.exception.tabelaprecob2b.TabelaPrecoB2bIsNotNovoOrAprovadoException;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;

import org.jspecify.annotations.NullMarked;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

@NullMarked
public interface TabelaPrecoB2bRepositoryQuery extends RepositoryCustom<TabelaPrecoB2b, Integer, TabelaPrecoB2bFilter> {

    @Override
    Integer findOneId(TabelaPrecoB2bFilter filter);

    TabelaPrecoB2bLiteDto findOneLiteDto(TabelaPrecoB2bFilter filter);

    Page<TabelaPrecoB2bListDto> findAllListDto(TabelaPrecoB2bFilter filter, Pageable pageable);

    /**
     * Mutates the caller's filter, and if the exception is thrown, the status set here stays on
     * the filter. On success, clearStatus drops every status, including any the caller had set
     * beforehand.
     */
    default void validateCanUpdateStatusEdicao(TabelaPrecoB2bFilter filter) {
        filter.setStatusToCanUpdateToEdit();
        if (notExists(filter)) {
            throw new TabelaPrecoB2bIsNotNovoOrAprovadoException();
        }
        filter.clearStatus();
    }

    /**
     * Unlike the other checks, only NOVO is removed afterwards, so statuses the caller had already
     * added remain on the filter.
     */
    default void validateNovo(TabelaPrecoB2bFilter filter) {
        filter.addStatus(TabelaPrecoB2bStatusType.NOVO);
        if (notExists(filter)) {
            throw new TabelaPrecoB2bIsNotNovoException();
        }
        filter.removeStatus(TabelaPrecoB2bStatusType.NOVO);
    }

    default void validateEdit(TabelaPrecoB2bFilter filter) {
        filter.setStatusToCanEdit();
        if (notExists(filter)) {
            throw new TabelaPrecoB2bCanNotEditException();
        }
        filter.clearStatus();
    }

    /**
     * Combines setStatusToCanEdit with NOVO. Because the status criterion is an IN, a table in
     * NOVO also passes, and the same exception as validateEdit is thrown otherwise.
     */
    default void validateNovoAndEdit(TabelaPrecoB2bFilter filter) {
        filter.setStatusToCanEdit();
        filter.addStatus(TabelaPrecoB2bStatusType.NOVO);
        if (notExists(filter)) {
            throw new TabelaPrecoB2bCanNotEditException();
        }
        filter.clearStatus();
    }

    /**
     * Requires a matching table in APROVADO. Success clears all statuses, as in the edit checks.
     */
    default void validateAprovado(TabelaPrecoB2bFilter filter) {
        filter.addStatus(TabelaPrecoB2bStatusType.APROVADO);
        if (notExists(filter)) {
            throw new TabelaPrecoB2bIsNotAprovadoException();
        }
        filter.clearStatus();
    }

    BigDecimal descontoEstadoComMargem(TabelaPrecoB2bFilter filter);
}
