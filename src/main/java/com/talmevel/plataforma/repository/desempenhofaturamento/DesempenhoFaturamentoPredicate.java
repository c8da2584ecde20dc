/*
 * Turns the set fields of a DesempenhoFaturamento filter into JPA criteria restrictions appended
 * to the caller's list, which the repository ANDs in a where clause. It works on a root or a join
 * through From.
 */
package com.talmevel.plataforma.repository.desempenhofaturamento;

import com.talmevel.plataforma.entity.DesempenhoFaturamento;
import com.talmevel.plataforma.entity.DesempenhoFaturamento_;
import com.talmevel.plataforma.filter.DesempenhoFaturamentoFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class DesempenhoFaturamentoPredicate {

    private DesempenhoFaturamentoPredicate() {}

    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, DesempenhoFaturamento> from, DesempenhoFaturamentoFilter filter) {
        // Any null argument leaves the list unchanged instead of throwing.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.isIgnoreDeleted()) {
            predicates.add(
                builder.equal(from.get(DesempenhoFaturamento_.deleted), false)
            );
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(DesempenhoFaturamento_.id), filter.getId()));
        }

        // idNull has three states: true adds id IS NULL, false adds id IS NOT NULL, and null adds
        // nothing. It stacks with the id check, so id 5 together with idNull true matches no row.
        if (filter.getIdNull() != null) {
            if (filter.getIdNull()) {
                predicates.add(from.get(DesempenhoFaturamento_.id).isNull());
            } else {
                predicates.add(from.get(DesempenhoFaturamento_.id).isNotNull());
            }
        }

        // Ano and mes filter independently, so setting only ano matches every mes within that ano.
        if (filter.getAno() != null) {
            predicates.add(builder.equal(from.get(DesempenhoFaturamento_.ano), filter.getAno()));
        }

        if (filter.getMes() != null) {
            predicates.add(builder.equal(from.get(DesempenhoFaturamento_.mes), filter.getMes()));
        }
    }

}
