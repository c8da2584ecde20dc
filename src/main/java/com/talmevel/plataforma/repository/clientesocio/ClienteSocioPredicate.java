/*
 * Turns the set fields of a ClienteSocio filter into JPA Criteria predicates on a root or join of
 * ClienteSocio, and appends them to a list that the caller owns and combines. Null ids and blank
 * strings are skipped, so an empty filter adds nothing.
 */
package com.talmevel.plataforma.repository.clientesocio;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.entity.ClienteSocio_;
import com.talmevel.plataforma.filter.ClienteSocioFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ClienteSocioPredicate {

	private ClienteSocioPredicate() {
	}

	public static void build(List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ClienteSocio> from,
			ClienteSocioFilter filter) {

		// A null argument leaves the list untouched rather than failing.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}

		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(ClienteSocio_.id), filter.getId()));
		}
		if (filter.getId_Z04010() != null) {
			predicates.add(builder.equal(from.get(ClienteSocio_.id_Z04010), filter.getId_Z04010()));
		}

		if (StringUtils.isNotBlank(filter.getCpf())) {
			// Text fields match exactly, not by LIKE: the column is upper-cased in SQL and the
			// input is upper-cased and trimmed in Java, so input " abc " matches a stored "ABC".
			predicates.add(builder.equal(builder.upper(from.get(ClienteSocio_.cpf)), filter.getCpf().toUpperCase().trim()));
		}
		if (StringUtils.isNotBlank(filter.getNome())) {
			predicates.add(builder.equal(builder.upper(from.get(ClienteSocio_.nome)), filter.getNome().toUpperCase().trim()));
		}

		if (StringUtils.isNotBlank(filter.getCodigo_Z04010())) {
			predicates.add(builder.equal(builder.upper(from.get(ClienteSocio_.codigo_Z04010)), filter.getCodigo_Z04010().toUpperCase().trim()));
		}
	}
}
