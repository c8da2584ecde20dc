/*
 * Turns a RomaneioGarantiaFilter into JPA Criteria predicates and appends them to a list the
 * caller supplies, adding one predicate for each filter field that is set. The repository passes
 * the list to where, which ANDs the predicates together. Pre-nota criteria go to PreNotaPredicate
 * on a join from SqlUtil.getOrCreateJoin, so conditions on both entities end up in the same list.
 */
package com.talmevel.plataforma.repository.romaneiogarantia;

import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.entity.RomaneioGarantia_;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class RomaneioGarantiaPredicate {
	
	private RomaneioGarantiaPredicate() {
		// CUSTOM UTILITY CLASS
	}	
	
	
	/**
	 * Returns without adding anything when any argument is null, so a null filter adds no
	 * restriction instead of raising an error.
	 */
	public static void build(
			final List<Predicate> predicates, final CriteriaBuilder builder,
			From<?, RomaneioGarantia> from, final RomaneioGarantiaFilter filter) {
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}		
		if (filter.isIgnoreDeleted()) {
			// coalesce treats a null deletado as false, so rows whose flag was never set still
			// count as not deleted.
			predicates.add(builder.equal(builder.coalesce(from.get(RomaneioGarantia_.deletado), Boolean.FALSE), Boolean.FALSE));
		}		
		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(RomaneioGarantia_.id), filter.getId()));
		}
		if (filter.getIdLike() != null) {
			// The numeric id is cast to String so that an id fragment can be matched with like,
			// using the pattern built by SqlUtil.wrapWithPercentAndNormalizeUpperCase.
			predicates.add(builder.like(
					from.get(RomaneioGarantia_.id).as(String.class), 
					SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getIdLike())));
		}		
		if (filter.getStatus() != null) {
			predicates.add(builder.equal(from.get(RomaneioGarantia_.status), filter.getStatus()));
		}		
		// The join is requested only when the nested filter has at least one field set, so an
		// empty pre-nota filter adds no join.
		if (filter.getPreNotas() != null && filter.getPreNotas().isNotAllFieldsNull()) {
			PreNotaPredicate.build(
					predicates, builder, SqlUtil.getOrCreateJoin(from, RomaneioGarantia_.preNotas), filter.getPreNotas());
		}		
		// This status list check can be added alongside the single status check above. Because the
		// predicates are ANDed, a row must satisfy both.
		if (EmptyUtil.isNotEmpty(filter.getRomaneioGarantiaStatus())) {
			predicates.add(from.get(RomaneioGarantia_.status).in(filter.getRomaneioGarantiaStatus()));
		}		
		if (filter.getObservacaoLogistica() != null) {
			// The column is upper-cased to match the upper-cased pattern, which makes the
			// comparison case-insensitive.
			predicates.add(builder.like(
					builder.upper(from.get(RomaneioGarantia_.observacaoLogistica)), 
					SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getObservacaoLogistica())));
		}		
		if (filter.getObservacaoGarantia() != null) {
			predicates.add(builder.like(
					builder.upper(from.get(RomaneioGarantia_.observacaoGarantia)), 
					SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getObservacaoGarantia())));
		}

	}	

	
}
