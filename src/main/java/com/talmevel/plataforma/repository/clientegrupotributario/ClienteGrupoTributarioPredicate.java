/*
 * Builds JPA Criteria predicates for tax client groups from a ClienteGrupoTributarioFilter and
 * appends them to a caller-supplied list, which the caller combines with AND. Each field that is
 * set adds one restriction, and client criteria go through a join to the clientes collection. For
 * any non-null arguments, exactly one flag check is also added, chosen by the filter's syncTotvs
 * setting.
 */
package com.talmevel.plataforma.repository.clientegrupotributario;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.ClienteGrupoTributario_;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ClienteGrupoTributarioPredicate {

	private ClienteGrupoTributarioPredicate() {
	}

	/**
	 * When any argument is null the method returns and adds nothing.
	 */
	public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ClienteGrupoTributario> from, final ClienteGrupoTributarioFilter filter) {
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}
		
		// Aí começa a adicionar as restrições
		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(ClienteGrupoTributario_.id), filter.getId()));
		}
		if (filter.getId_ZZG010() != null) {
			predicates.add(builder.equal(from.get(ClienteGrupoTributario_.id_ZZG010), filter.getId_ZZG010()));
		}
		if (StringUtils.isNotBlank(filter.getCodigo_ZZG010())) {
			// The code can be filtered two ways. codigo_ZZG010 is a case-insensitive pattern built
			// by SqlUtil and compared with the uppercased column. codigo_ZZG010Equals is an exact,
			// case-sensitive equality on the raw column. Both can apply at once.
			predicates.add(builder.like(builder.upper(from.get(ClienteGrupoTributario_.codigo_ZZG010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_ZZG010())));
		}
		if (StringUtils.isNotBlank(filter.getCodigo_ZZG010Equals())) {
			predicates.add(builder.equal(from.get(ClienteGrupoTributario_.codigo_ZZG010), filter.getCodigo_ZZG010Equals()));
		}
		if (filter.getTipo() != null) {
			predicates.add(builder.equal(from.get(ClienteGrupoTributario_.tipo), filter.getTipo()));
		}
		// When syncTotvs is requested, rows whose syncTotvs is false or null are kept and deletar
		// is not checked. Otherwise, rows whose deletar is false or null are kept. For example, a
		// row with syncTotvs null and deletar true matches only in the first case.
		if (filter.isSyncTotvs()) {
			predicates.add(builder.equal(builder.coalesce(from.get(ClienteGrupoTributario_.syncTotvs), false), false));
		} else {
			predicates.add(builder.equal(builder.coalesce(from.get(ClienteGrupoTributario_.deletar), false), false));
		}
		
		if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
			ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ClienteGrupoTributario_.clientes), filter.getCliente());
		}
	}

}
