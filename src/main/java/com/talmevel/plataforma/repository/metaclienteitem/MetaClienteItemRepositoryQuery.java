/*
 * Declares the custom query contract for MetaClienteItem with Integer ids. The filter-based
 * operations come from RepositoryCustom, and findAllListDto adds a paged query that returns
 * MetaClienteItemListDto rows instead of entities.
 */
package com.talmevel.plataforma.repository.metaclienteitem;

import com.talmevel.plataforma.dto.list.MetaClienteItemListDto;
import com.talmevel.plataforma.entity.MetaClienteItem;
import com.talmevel.plataforma.filter.MetaClienteItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MetaClienteItemRepositoryQuery
    extends RepositoryCustom<MetaClienteItem, Integer, MetaClienteItemFilter> {

  Page<MetaClienteItemListDto> findAllListDto(MetaClienteItemFilter filter, Pageable pageable);
}
