/*
 * Declares the custom query contract for client groups on top of RepositoryCustom and adds a
 * lookup of the group that matches client criteria.
 */
package com.talmevel.plataforma.repository.clientegrupo;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface ClienteGrupoRepositoryQuery extends RepositoryCustom<ClienteGrupo, Integer, ClienteGrupoFilter> {

	// Métodos de negócios customizados
	
	@Override
	public Integer findOneId(final ClienteGrupoFilter filtro);
	
	public default ClienteGrupo loadByCliente(final ClienteFilter filter) {
		// A null or empty client filter returns null without running any query.
		if (filter == null || filter.isAllFieldsNull()) {
			return null;
		}
		return findOneOrElseNull(new ClienteGrupoFilter(filter));
	}

}
