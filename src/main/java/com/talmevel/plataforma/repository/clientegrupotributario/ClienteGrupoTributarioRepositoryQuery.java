/*
 * Declares the custom query contract for tax client groups on RepositoryCustom. It adds lookups by
 * id_ZZG010, by exact codigo_ZZG010, and by client criteria.
 */
package com.talmevel.plataforma.repository.clientegrupotributario;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

public interface ClienteGrupoTributarioRepositoryQuery extends RepositoryCustom<ClienteGrupoTributario, Integer, ClienteGrupoTributarioFilter>{

	public Optional<ClienteGrupoTributario> findByIdZZG010(final Integer id_ZZG010);
	
	public Optional<ClienteGrupoTributario> findByCodigoZZG010(final String codigo_ZZG010);
	
	public default ClienteGrupoTributario loadByCliente(final ClienteFilter filter) {
		// A null or empty client filter returns null without a query. Otherwise a
		// ClienteGrupoTributarioFilter built from it is resolved through findOneOrElseNull.
		if (filter == null || filter.isAllFieldsNull()) {
			return null;
		}
		return findOneOrElseNull(new ClienteGrupoTributarioFilter(filter));
	}

}
