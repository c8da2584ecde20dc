/*
 * Binds the generic filter-query contract of RepositoryCustom to ClienteLigSocio and
 * ClienteLigSocioFilter; ClienteLigSocioRepositoryImpl supplies the methods.
 */
package com.talmevel.plataforma.repository.clienteligsocio;

import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.filter.ClienteLigSocioFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface ClienteLigSocioRepositoryQuery extends RepositoryCustom<ClienteLigSocio, Integer, ClienteLigSocioFilter> {

}
