/*
 * Declares the segment-specific queries that extend the generic filter contract of
 * RepositoryCustom; ClienteSegmentoRepositoryImpl supplies them and ClienteSegmentoRepository
 * exposes them.
 */
package com.talmevel.plataforma.repository.clientesegmento;

import com.talmevel.plataforma.dto.list.ClienteSegmentoListDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ClienteSegmentoRepositoryQuery
        extends RepositoryCustom<ClienteSegmento, Integer, ClienteSegmentoFilter> {

    Optional<ClienteSegmento> findByCodigoZSG010(final String codigo_ZSG010);

    Optional<ClienteSegmento> findByIdZSG010(final Integer id_ZSG010);

    List<ItemDto> findAllItens(final ClienteSegmentoFilter filtro);

    /**
     * Items are labelled with the canal and segment names together, unlike findAllItens, which
     * uses the segment name alone.
     */
    List<ItemDto> findAllItensCanal(final ClienteSegmentoFilter filtro);

    Page<ClienteSegmentoListDto> filtrarLista(final ClienteSegmentoFilter filtro, final Pageable pageable);

}
