/*
 * Turns a TabelaPrecoTotvsEdiFilter into JPA criteria predicates appended to a list the caller
 * owns; the repository later passes that list to where(), so the predicates are joined with AND.
 * Unset filter fields add nothing. Once past the null checks, the sync/deleted branch always adds
 * exactly one predicate. Representante and item sub-filters go to their own predicate builders
 * over joins from the same From.
 */
package com.talmevel.plataforma.repository.tabelaprecototvsedi;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi_;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi.TabelaPrecoItemTotvsEdiPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TabelaPrecoTotvsEdiPredicate {

	private TabelaPrecoTotvsEdiPredicate() {
	}

	/**
	 * Taking From rather than Root lets this run either on a query root or on a join reached from
	 * another entity's predicate builder.
	 */
	public static void build(
			final List<Predicate> predicates,
			final CriteriaBuilder builder,
			final From<?, TabelaPrecoTotvsEdi> from, TabelaPrecoTotvsEdiFilter filter) {

		// Any null argument returns with the list untouched, so not even the sync or deleted
		// restriction is added.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}

		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(TabelaPrecoTotvsEdi_.id), filter.getId()));
		}
		if (filter.getId_DA0010() != null) {
			predicates.add(builder.equal(from.get(TabelaPrecoTotvsEdi_.id_DA0010), filter.getId_DA0010()));
		}

		// Codigo_DA0010 gives a LIKE on the upper-cased column, with the pattern built by SqlUtil,
		// while Codigo_DA0010Equals gives an exact match; setting both applies both.
		if (StringUtils.isNotBlank(filter.getCodigo_DA0010())) {
			predicates.add(builder.like(builder.upper(from.get(TabelaPrecoTotvsEdi_.codigo_DA0010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_DA0010())));
		}
		if (StringUtils.isNotBlank(filter.getCodigo_DA0010Equals())) {
			predicates.add(builder.equal(from.get(TabelaPrecoTotvsEdi_.codigo_DA0010), filter.getCodigo_DA0010Equals()));
		}

		if (EmptyUtil.isNotEmpty(filter.getStatusTypes())) {
			predicates.add(from.get(TabelaPrecoTotvsEdi_.status).in(filter.getStatusTypes()));
		}

		// With isSyncTotvs true, only rows whose syncTotvs is false match, and deleted rows are
		// kept; with it false, deleted rows are excluded instead.
		if (filter.isSyncTotvs()) {
			predicates.add(builder.equal(from.get(TabelaPrecoTotvsEdi_.syncTotvs), Boolean.FALSE));
		} else {
			predicates.add(builder.equal(from.get(TabelaPrecoTotvsEdi_.deleted), Boolean.FALSE));
		}

		// A sub-filter whose fields are all null is skipped, so no join is created for it.
		if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
			RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, TabelaPrecoTotvsEdi_.representante), filter.getRepresentante());
		}

		if (filter.getItem() != null && filter.getItem().isNotAllFieldsNull()) {
			TabelaPrecoItemTotvsEdiPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, TabelaPrecoTotvsEdi_.itens), filter.getItem());
		}
	}
}
