/*
 * Declares the custom LaudoSubItem queries that LaudoSubItemRepositoryImpl implements, on top of
 * the generic filter-based operations taken from RepositoryCustom. Its default methods use
 * saldoQuantidadeTotal to decide whether another defect may be added to a sub item.
 */
package com.talmevel.plataforma.repository.laudosubitem;

import com.talmevel.plataforma.dto.list.LaudoSubItemRowExpansionListDTO;
import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.repository.aggregation.LaudoQuantidadesAgg;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LaudoSubItemRepositoryQuery
        extends RepositoryCustom<LaudoSubItem, Integer, LaudoSubItemFilter> {


    Page<LaudoSubItemRowExpansionListDTO> listarRowExpansion(
            final LaudoSubItemFilter filter,
            final Pageable pageable);

    LaudoQuantidadesAgg quantidadesSomadas(final LaudoSubItemFilter filter);

    default boolean canNotAdicionarSubItemDefeito(LaudoSubItemFilter filter) {
        return !canAdicionarSubItemDefeito(filter);
    }

    /**
     * A defect may be added only while the balance is above zero. For example, a total of 10 with
     * defects summing to 10 leaves 0, so the result is false.
     */
    default boolean canAdicionarSubItemDefeito(LaudoSubItemFilter filter) {
        return saldoQuantidadeTotal(filter) > 0;
    }

    long saldoQuantidadeTotal(final LaudoSubItemFilter filter);
}
