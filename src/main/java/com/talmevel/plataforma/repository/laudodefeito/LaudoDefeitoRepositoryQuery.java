/*
 * Declares the custom queries that LaudoDefeitoRepositoryImpl supplies to LaudoDefeitoRepository.
 * Alongside the RepositoryCustom operations typed for LaudoDefeito, the Integer key and
 * LaudoDefeitoFilter, it declares two paged DTO listings: a full one and a lighter shared one.
 */
package com.talmevel.plataforma.repository.laudodefeito;

import com.talmevel.plataforma.dto.list.LaudoDefeitoListDTO;
import com.talmevel.plataforma.dto.list.LaudoDefeitoSharedListDTO;
import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LaudoDefeitoRepositoryQuery extends RepositoryCustom<LaudoDefeito, Integer, LaudoDefeitoFilter> {

	Page<LaudoDefeitoListDTO> pesquisarListagem(LaudoDefeitoFilter filter, Pageable pageable);

	public Page<LaudoDefeitoSharedListDTO> pesquisarSharedList(LaudoDefeitoFilter filter, Pageable pageable);

}
