/*
 * Declares the custom query contract that RomaneioGarantiaRepositoryImpl implements: the generic
 * filter operations from RepositoryCustom, typed to RomaneioGarantia, its Integer id and its
 * filter, plus a paged list projection.
 */
package com.talmevel.plataforma.repository.romaneiogarantia;

import com.talmevel.plataforma.dto.list.RomaneioGarantiaListDto;
import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface RomaneioGarantiaRepositoryQuery extends RepositoryCustom<RomaneioGarantia, Integer, RomaneioGarantiaFilter> {
	
	/**
	 * Returns matching rows projected into RomaneioGarantiaListDto, newest id first, with the page
	 * total counted using the same filter.
	 */
	Page<RomaneioGarantiaListDto> filtrarList(RomaneioGarantiaFilter filter, Pageable pageable);

}
