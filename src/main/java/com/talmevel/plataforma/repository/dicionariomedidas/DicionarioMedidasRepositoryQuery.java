/*
 * Declares the filter-query contract for DicionarioMedidas. On top of what RepositoryCustom
 * supplies, it adds filtrarParaUsuario.
 */
package com.talmevel.plataforma.repository.dicionariomedidas;

import com.talmevel.plataforma.dto.list.DicionarioMedidasListDTO;
import com.talmevel.plataforma.entity.DicionarioMedidas;
import com.talmevel.plataforma.filter.DicionarioMedidasFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for DicionarioMedidas, keyed by Integer and filtered by
 * DicionarioMedidasFilter.
 */
public interface DicionarioMedidasRepositoryQuery extends RepositoryCustom<DicionarioMedidas, Integer, DicionarioMedidasFilter> {

    /**
     * Implemented as a name-sorted page of list DTOs whose total comes from count.
     */
    Page<DicionarioMedidasListDTO> filtrarParaUsuario(final DicionarioMedidasFilter filter, final Pageable pageable);

}
