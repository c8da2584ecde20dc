/*
 * Declares the custom query methods for ClienteSocio: the generic filter methods inherited from
 * RepositoryCustom plus a lookup by id_Z04010.
 */
package com.talmevel.plataforma.repository.clientesocio;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.filter.ClienteSocioFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

public interface ClienteSocioRepositoryQuery extends RepositoryCustom<ClienteSocio, Integer, ClienteSocioFilter> {

	Optional<ClienteSocio> findByIdZ04010(Integer id);
}
