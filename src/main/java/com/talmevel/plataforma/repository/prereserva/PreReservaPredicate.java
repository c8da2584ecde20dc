/*
 * Turns a PreReservaFilter into JPA Criteria predicates over a PreReserva path and appends them to
 * a list owned by the caller, who later combines them with AND. PreReserva's own columns are
 * tested first. Each nested filter is then passed, with a join from SqlUtil.getOrCreateJoin, to
 * that entity's predicate builder, which appends to the same list. A field adds a predicate only
 * when it is set.
 */
package com.talmevel.plataforma.repository.prereserva;

import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.PreReserva_;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PreReservaPredicate {

	private PreReservaPredicate() {
	}

	public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, PreReserva> from, PreReservaFilter filter) {
		// Any null argument makes the call do nothing and leaves the list unchanged.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}
		if (filter.isIgnoreDeleted()) {
			// Coalescing maps a null deletado to false, so rows that were never flagged still
			// count as not deleted.
			predicates.add(builder.equal(builder.coalesce(from.get(PreReserva_.deletado), Boolean.FALSE), Boolean.FALSE));
		}
		// An explicit id takes precedence; idCoalesce is read only when id is null, and it is
		// compared with the id after null is mapped to 0.
		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(PreReserva_.id), filter.getId()));
		} else if (filter.getIdCoalesce() != null) {
			predicates.add(builder.equal(builder.coalesce(from.get(PreReserva_.id), 0), filter.getIdCoalesce()));
		}
		if (filter.getId_ZZR010() != null) {
			predicates.add(builder.equal(from.get(PreReserva_.id_ZZR010), filter.getId_ZZR010()));
		}
		// A blank code adds nothing; otherwise the upper-cased column is matched with LIKE against
		// a pattern that SqlUtil builds, not by equality.
		if (StringUtils.isNotBlank(filter.getCodigo_ZZR010())) {
			predicates.add(builder.like(builder.upper(from.get(PreReserva_.codigo_ZZR010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_ZZR010())));
		}
		// Null or empty status collections are skipped rather than producing an IN with no values.
		if (EmptyUtil.isNotEmpty(filter.getStatusAprovacao())) {
			predicates.add(from.get(PreReserva_.statusAprovacao).in(filter.getStatusAprovacao()));
		}
		if (EmptyUtil.isNotEmpty(filter.getStatus())) {
			predicates.add(from.get(PreReserva_.status).in(filter.getStatus()));
		}
		// When the flag is set, the query keeps rows whose syncTotvs is false or null, not rows
		// already synced.
		if (filter.isSyncTotvs()) {
			predicates.add(builder.equal(builder.coalesce(from.get(PreReserva_.syncTotvs), Boolean.FALSE), Boolean.FALSE));
		}
		
		// A nested filter whose fields are all null adds neither a join nor predicates.
		if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
			RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreReserva_.representante), filter.getRepresentante());
		}

		if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
			ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreReserva_.produto), filter.getProduto());
		}
		
		if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
			ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreReserva_.cliente), filter.getCliente());
		}
		
		if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
			RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreReserva_.regional), filter.getRegional());
		}
		if (filter.getOrcamentoItem() != null && filter.getOrcamentoItem().isNotAllFieldsNull()) {
			OrcamentoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreReserva_.orcamentoItem), filter.getOrcamentoItem());
		}
		if (filter.getReserva() != null && filter.getReserva().isNotAllFieldsNull()) {
			ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreReserva_.reservas), filter.getReserva());
		}

	}
}
