/*
 * Filter-based query operations for MetaRepresentante beyond the generic RepositoryCustom ones,
 * implemented by MetaRepresentanteRepositoryImpl.
 */
package com.talmevel.plataforma.repository.metarepresentante;

import com.talmevel.plataforma.dto.list.MetaRepresentanteListDto;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MetaRepresentanteRepositoryQuery extends RepositoryCustom<MetaRepresentante, Integer, MetaRepresentanteFilter> {

    /**
     * Looks up by the id_SZW010 column, and in MetaRepresentanteRepositoryImpl a null id yields
     * empty.
     */
    Optional<MetaRepresentante> findByIdSZW010(Integer id);

    /**
     * The returned rows are ordered newest first by dataCadastro.
     */
    Page<MetaRepresentanteListDto> listarDTO(final MetaRepresentanteFilter filtro, final Pageable pageable);

}
