/*
 * Turns a ClienteGrupoFilter into JPA Criteria predicates and appends them to a list the caller
 * owns, so repository queries and counts share one set of restrictions. Each filter field that is
 * set adds one predicate, and the caller's varargs where clause combines them with AND. Client
 * criteria are applied to the group's clientes through a join.
 */
package com.talmevel.plataforma.repository.clientegrupo;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.entity.ClienteGrupo_;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ClienteGrupoPredicate {

	private ClienteGrupoPredicate() {
	}

	/**
	 * When any argument is null the method returns and the list is left as it was. Typing the
	 * parameter as From rather than Root lets the same rules run on a root or on a join.
	 */
	public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ClienteGrupo> from, final ClienteGrupoFilter filter) {
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}
		
		if (filter.isIgnoreDeleted()) {
			// Coalescing a null deletado to false keeps rows whose flag was never set. Only rows
			// marked true are excluded.
			predicates.add(builder.equal(builder.coalesce(from.get(ClienteGrupo_.deletado), false), false));
		}

		// Aí começa a adicionar as restrições
		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(ClienteGrupo_.id), filter.getId()));
		}
		if (filter.getId_ACY010() != null) {
			predicates.add(builder.equal(from.get(ClienteGrupo_.id_ACY010), filter.getId_ACY010()));
		}
		if (StringUtils.isNotBlank(filter.getCodigo())) {
			// This is a case-insensitive exact match: a filter code of " ab " becomes "AB" and is
			// compared with the uppercased column.
			predicates.add(builder.equal(builder.upper(from.get(ClienteGrupo_.codigo_ACY010)), filter.getCodigo().toUpperCase().trim()));
		}
		if (StringUtils.isNotBlank(filter.getDescricao())) {
			predicates.add(builder.like(builder.upper(from.get(ClienteGrupo_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
		}
		if (filter.getClientes() != null && filter.getClientes().isNotAllFieldsNull()) {
			ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ClienteGrupo_.clientes), filter.getClientes()); 
		}
	}

}
