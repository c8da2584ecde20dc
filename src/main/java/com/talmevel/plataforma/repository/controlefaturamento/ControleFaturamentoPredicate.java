/*
 * Appends JPA criteria restrictions for ControleFaturamento to a list the caller owns, one for
 * each filter field that is set, so the caller can pass them to a where clause. Accepting a From
 * lets the same rules apply to a root or to a join.
 */
package com.talmevel.plataforma.repository.controlefaturamento;

import com.talmevel.plataforma.entity.ControleFaturamento;
import com.talmevel.plataforma.entity.ControleFaturamento_;
import com.talmevel.plataforma.filter.ControleFaturamentoFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class ControleFaturamentoPredicate {

    private ControleFaturamentoPredicate() {}

    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, ControleFaturamento> from, ControleFaturamentoFilter filter) {
        // Any null argument adds nothing and leaves the list as it was, instead of throwing.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.isIgnoreDeleted()) {
            predicates.add(
                builder.equal(from.get(ControleFaturamento_.deleted), false)
            );
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ControleFaturamento_.id), filter.getId()));
        }
    }

}
