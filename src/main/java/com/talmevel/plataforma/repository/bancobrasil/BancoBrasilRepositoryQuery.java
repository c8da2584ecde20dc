/*
 * Query contract for BancoBrasil. It binds RepositoryCustom to the BancoBrasil entity, an Integer
 * key and BancoBrasilFilter, and adds a paged list projection.
 */
package com.talmevel.plataforma.repository.bancobrasil;

import com.talmevel.plataforma.dto.list.BancoBrasilListDTO;
import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.filter.BancoBrasilFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface BancoBrasilRepositoryQuery extends RepositoryCustom<BancoBrasil, Integer, BancoBrasilFilter> {

    /**
     * Returns a page of BancoBrasilListDTO rows for the filter, sorted by nomeReduzido in the
     * implementation.
     */
    Page<BancoBrasilListDTO> filtrarLista(BancoBrasilFilter filtro, Pageable pageable);
}
