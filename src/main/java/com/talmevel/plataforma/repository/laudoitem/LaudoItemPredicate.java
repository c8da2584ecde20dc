/*
 * Turns a LaudoItemFilter into JPA criteria predicates appended to a list the caller owns and
 * later passes to a where clause. Scalar fields become equality tests on the given From. The
 * laudo, pre-nota item and sub-item sub-filters are handed to their own predicate builders over
 * joins taken from SqlUtil.getOrCreateJoin, so one list collects conditions across the whole join
 * tree.
 */
package com.talmevel.plataforma.repository.laudoitem;

import com.talmevel.plataforma.entity.LaudoItem;
import com.talmevel.plataforma.entity.LaudoItem_;
import com.talmevel.plataforma.filter.LaudoItemFilter;
import com.talmevel.plataforma.repository.laudo.LaudoPredicate;
import com.talmevel.plataforma.repository.laudosubitem.LaudoSubItemPredicate;
import com.talmevel.plataforma.repository.prenotaitem.PreNotaItemPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class LaudoItemPredicate {
	private LaudoItemPredicate() {}
	
	public static void build(
		final List<Predicate> predicates,
		final CriteriaBuilder builder,
		final From<?, LaudoItem> from,
		final LaudoItemFilter filter
	) {
		// Any null argument adds nothing and leaves the list as it was, so a null filter means no
		// restriction.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}
		
		// Coalescing deletado to false keeps rows whose flag is null, treating them as not
		// deleted.
		if (filter.isIgnoreDeleted()) {
			predicates.add(
				builder.equal(
					builder.coalesce(
						from.get(LaudoItem_.deletado),
						false
					),
					false
				)
			);
		}
		if (filter.getId() != null) {
			predicates.add(
				builder.equal(from.get(LaudoItem_.id), filter.getId())
			);
		}
		if (filter.getItem() != null) {
			predicates.add(
				builder.equal(from.get(LaudoItem_.item), filter.getItem())
			);
		}
		// A sub-filter is followed only when isNotAllFieldsNull is true, so an empty sub-filter
		// creates no join and no condition.
		if (filter.getLaudo() != null && filter.getLaudo().isNotAllFieldsNull()) {
			LaudoPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(
					from,
					LaudoItem_.laudo
				),
				filter.getLaudo()
			);
		}
		if (filter.getPreNotaItem() != null && filter.getPreNotaItem().isNotAllFieldsNull()) {
			PreNotaItemPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(
					from,
					LaudoItem_.preNotaItem
				),
				filter.getPreNotaItem()
			);
		}
		if (filter.getLaudoSubItems() != null && filter.getLaudoSubItems().isNotAllFieldsNull()) {
			LaudoSubItemPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(
					from,
					LaudoItem_.subItens
				),
				filter.getLaudoSubItems()
			);
		}
	}
}
