/*
 * Adds JPA Criteria restrictions for a sub-item/defect link row to a list owned by the caller,
 * driven by a LaudoSubItemDefeitoFilter. Soft-deleted rows are excluded on request. Loose sub-item
 * and defect ids are moved into nested filters. Each nested filter is handed to
 * LaudoSubItemPredicate or LaudoDefeitoPredicate over a join that SqlUtil.getOrCreateJoin returns.
 * Both the predicate list and the filter are changed in place.
 */
package com.talmevel.plataforma.repository.laudosubitemdefeito;

import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito_;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;
import com.talmevel.plataforma.repository.laudodefeito.LaudoDefeitoPredicate;
import com.talmevel.plataforma.repository.laudosubitem.LaudoSubItemPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class LaudoSubItemDefeitoPredicate {

    private LaudoSubItemDefeitoPredicate() { }

    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, LaudoSubItemDefeito> from, LaudoSubItemDefeitoFilter filter) {
        // Any null argument returns without adding anything, so the caller's query stays
        // unrestricted by this method.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.isIgnoreDeleted()) {
            // coalesce maps a null deletado to false, so rows whose flag was never set still count
            // as not deleted; a plain equal would drop them because NULL = false is not true in
            // SQL.
            predicates.add(builder.equal(builder.coalesce(from.get(LaudoSubItemDefeito_.deletado), false), false));
        }

        // This writes the id into the filter itself, so a second build with the same filter skips
        // this block because the nested id is already set.
        if (filter.getIdLaudoSubItem() != null && (filter.getSubItem() == null || filter.getSubItem().getId() == null)) {

            filter.carregarSubItem();
            filter.getSubItem().setId(filter.getIdLaudoSubItem());
        }
        if (filter.getIdLaudoDefeito() != null && (filter.getDefeito() == null || filter.getDefeito().getId() == null)) {
            filter.carregarDefeito();
            filter.getDefeito().setId(filter.getIdLaudoDefeito());
        }

        // The join is created only under this check, so a nested filter that fails it adds no join
        // and no restriction.
        if (filter.getSubItem() != null && filter.getSubItem().isNotAllFieldsNull()) {
            LaudoSubItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, LaudoSubItemDefeito_.subItem), filter.getSubItem());
        }

        if (filter.getDefeito() != null && filter.getDefeito().isNotAllFieldsNull()) {
            LaudoDefeitoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, LaudoSubItemDefeito_.defeito), filter.getDefeito());
        }

    }

}
