/*
 * Custom query contract for sub-item/defect link rows, implemented by
 * LaudoSubItemDefeitoRepositoryImpl and mixed into LaudoSubItemDefeitoRepository. It extends
 * RepositoryCustom with the entity, key and filter types, and adds a paged DTO listing, a quantity
 * sum and a lookup by sub-item filter.
 */
package com.talmevel.plataforma.repository.laudosubitemdefeito;

import com.talmevel.plataforma.dto.list.LaudoSubItemDefeitoRowExpansionListDTO;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Collections;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LaudoSubItemDefeitoRepositoryQuery extends RepositoryCustom<LaudoSubItemDefeito, LaudoSubItemDefeitoKey, LaudoSubItemDefeitoFilter> {

    Page<LaudoSubItemDefeitoRowExpansionListDTO> listarRowExpansion(LaudoSubItemDefeitoFilter filter, Pageable pageable);

    /**
     * The implementation returns 0 rather than null when no row matches.
     */
    int quantidadeSomada(LaudoSubItemDefeitoFilter filter);

    /**
     * A null filter yields an empty list instead of every row. Otherwise the sub-item filter is
     * wrapped in a new LaudoSubItemDefeitoFilter and run through the unpaged findAll.
     */
    default List<LaudoSubItemDefeito> listarBySubItem(LaudoSubItemFilter filter) {
        if (filter == null) {
            return Collections.emptyList();
        }

        return this.findAll(new LaudoSubItemDefeitoFilter(filter));
    }
}
