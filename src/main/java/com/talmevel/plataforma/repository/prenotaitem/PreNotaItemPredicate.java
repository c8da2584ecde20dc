/*
 * Translates a PreNotaItemFilter into JPA Criteria predicates appended to the caller's list.
 * Nested sub-filters for the pre-nota, product and original item are handed to their own predicate
 * builders over joins from SqlUtil.getOrCreateJoin. Those builders add to the same list.
 */
package com.talmevel.plataforma.repository.prenotaitem;

import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.PreNotaItem_;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.repository.notafiscalsaidaitem.NotaFiscalSaidaItemPredicate;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class PreNotaItemPredicate {

	private PreNotaItemPredicate() {
	}

	public static void build(List<Predicate> predicates, CriteriaBuilder criteriaBuilder, From<?, PreNotaItem> root, PreNotaItemFilter filtro) {
		// If any argument is null, nothing is added and the list is left unchanged.
		if (predicates == null || criteriaBuilder == null || root == null || filtro == null) return;
		
		if (filtro.isIgnoreDeleted()) {
			// The coalesce makes a null deletado count as false, so rows that were never flagged
			// still pass the not-deleted check.
			predicates.add(criteriaBuilder.equal(criteriaBuilder.coalesce(root.get(PreNotaItem_.deletado), false), false));
		}

		if (filtro.getId() != null) {
			predicates.add(criteriaBuilder.equal(root.get(PreNotaItem_.id), filtro.getId()));
		}
		if (filtro.getIdSD1010() != null) {
			predicates.add(criteriaBuilder.equal(root.get(PreNotaItem_.idSD1010), filtro.getIdSD1010()));
		}
		if (filtro.getItem() != null) {
			predicates.add(criteriaBuilder.equal(root.get(PreNotaItem_.item), filtro.getItem()));
		}
		// A sub-filter is applied only when at least one of its fields is set, so an empty
		// sub-filter neither creates a join nor adds conditions.
		if (filtro.getPreNota() != null && filtro.getPreNota().isNotAllFieldsNull()) {
			PreNotaPredicate.build(predicates, criteriaBuilder, SqlUtil.getOrCreateJoin(root, PreNotaItem_.preNota), filtro.getPreNota());
		}
		if (filtro.getProduto() != null && filtro.getProduto().isNotAllFieldsNull()) {
			ProdutoPredicate.build(predicates, criteriaBuilder, SqlUtil.getOrCreateJoin(root, PreNotaItem_.produto), filtro.getProduto());
		}
		// The positive itemOriginal filter takes precedence. The negate variant is used only when
		// the positive one is null or entirely empty.
		if (filtro.getItemOriginal() != null && filtro.getItemOriginal().isNotAllFieldsNull()) {
			NotaFiscalSaidaItemPredicate.build(predicates, criteriaBuilder, SqlUtil.getOrCreateJoin(root, PreNotaItem_.itemOriginal), filtro.getItemOriginal());
		} else if (filtro.getItemOriginalNegate() != null && filtro.getItemOriginalNegate().isNotAllFieldsNull()) {
			// idNegate is called on the negate filter before it is passed to the original-item
			// builder, which then reads that same object.
			filtro.getItemOriginalNegate().idNegate();
			NotaFiscalSaidaItemPredicate.build(predicates, criteriaBuilder, SqlUtil.getOrCreateJoin(root, PreNotaItem_.itemOriginal), filtro.getItemOriginalNegate());
		}
	}
}
