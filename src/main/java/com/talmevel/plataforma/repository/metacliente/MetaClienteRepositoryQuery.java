/*
 * Custom query contract for MetaCliente: the generic filter operations from RepositoryCustom plus
 * findAllListDto, which pages DTOs built from id, ano and the representante name instead of
 * entities.
 */
package com.talmevel.plataforma.repository.metacliente;

import com.talmevel.plataforma.dto.list.MetaClienteListDto;
import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.filter.MetaClienteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MetaClienteRepositoryQuery  extends RepositoryCustom<MetaCliente, Integer, MetaClienteFilter> {

    Page<MetaClienteListDto> findAllListDto(MetaClienteFilter filter, Pageable pageable);
}
