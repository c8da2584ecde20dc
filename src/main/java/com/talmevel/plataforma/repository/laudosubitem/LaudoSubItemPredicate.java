/*
 * Turns a LaudoSubItemFilter into JPA Criteria predicates and appends them to a list the caller
 * owns, so every sub item query applies the same restrictions. Each filled filter field adds one
 * condition, and the caller passes them to where, which ANDs them. A nested item filter is handed
 * to LaudoItemPredicate over a join, so one list gathers conditions on both entities.
 */
package com.talmevel.plataforma.repository.laudosubitem;

import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.entity.LaudoSubItem_;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.repository.laudoitem.LaudoItemPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class LaudoSubItemPredicate {

    private LaudoSubItemPredicate() {}

    public static void build(
            final List<Predicate> predicates,
            final CriteriaBuilder builder,
            final From<?, LaudoSubItem> from,
            final LaudoSubItemFilter filter) {
        // If any argument is null, the method does nothing and leaves the list unchanged, so a
        // missing filter adds no restriction and raises no error.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.isIgnoreDeleted()) {
            // coalesce reads a null deletado as false, so rows whose flag was never set still
            // count as not deleted.
            predicates.add(builder.equal(
                    builder.coalesce(from.get(LaudoSubItem_.deletado), false),
                    false
            ));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(LaudoSubItem_.id), filter.getId()));
        }

        if (StringUtils.isNotBlank(filter.getLote())) {
            // The column is upper-cased before the LIKE so the match against the pattern SqlUtil
            // builds from the lote value does not depend on how the value was stored.
            predicates.add(builder.like(
                    builder.upper(from.get(LaudoSubItem_.lote)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getLote())
            ));
        }

        if (filter.getOutraMarca() != null) {
            // A null outraMarca in the row is read as false, so filtering for false also returns
            // rows where it was never set.
            predicates.add(builder.equal(
                    builder.coalesce(from.get(LaudoSubItem_.outraMarca), false),
                    filter.getOutraMarca()
            ));
        }

        if (filter.getItem() != null) {
            // The item conditions go into the same list but apply to the joined item path from
            // SqlUtil.getOrCreateJoin.
            LaudoItemPredicate.build(
                    predicates, builder,
                    SqlUtil.getOrCreateJoin(from, LaudoSubItem_.item),
                    filter.getItem()
            );
        }
    }
}
