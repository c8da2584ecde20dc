/*
 * Custom query contract for ClienteTituloReceber with Integer ids: it inherits the filter-based
 * findOne, findAll and count from RepositoryCustom and adds a paged boleto listing.
 */
package com.talmevel.plataforma.repository.clientetituloreceber;

import com.talmevel.plataforma.dto.list.ClienteTituloReceberBoletoListDto;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ClienteTituloReceberRepositoryQuery extends RepositoryCustom<ClienteTituloReceber, Integer, ClienteTituloReceberFilter> {
    /**
     * Returns a page of boleto list rows rather than entities, with the total counted over
     * distinct titles.
     */
    Page<ClienteTituloReceberBoletoListDto> filtrarBoleto(ClienteTituloReceberFilter filtro, Pageable pageable);
}
