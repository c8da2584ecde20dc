/*
 * Declares the channel queries that go beyond the generic filter queries. Their implementations
 * are not in this interface.
 */
package com.talmevel.plataforma.repository.clientecanal;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.filter.ClienteCanalFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

/**
 * Extra lookups on top of the generic RepositoryCustom queries, all driven by ClienteCanalFilter.
 */
public interface ClienteCanalRepositoryQuery extends RepositoryCustom<ClienteCanal, Integer, ClienteCanalFilter> {

    /**
     * Both external-code lookups return Optional, so a missing channel is an empty value, not
     * null.
     */
    Optional<ClienteCanal> findByCodigoZSN010(final String codigo_ZSN010);

    Optional<ClienteCanal> findByIdZSN010(final Integer id_ZSN010);

    /**
     * Returns the matches as ItemDto rows rather than entities.
     */
    List<ItemDto> findAllItens(final ClienteCanalFilter filtro);

}
