/*
 * Turns a ComissaoRepresentanteFilter into Criteria predicates appended to a caller's list, which
 * the repository then ANDs in where(). It works against any From of ComissaoRepresentante, root or
 * join, and passes the nested representante filter on to RepresentantePredicate over a join to
 * representante.
 */
package com.talmevel.plataforma.repository.comissaorepresentante;

import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.entity.ComissaoRepresentante_;
import com.talmevel.plataforma.filter.ComissaoRepresentanteFilter;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class ComissaoRepresentantePredicate {

    private ComissaoRepresentantePredicate() {
    }

    /**
     * Any null argument makes this a no-op and leaves the list unchanged.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ComissaoRepresentante> from, ComissaoRepresentanteFilter filter) {

        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        //valida se quer filtrar os deletados
        if (filter.isIgnoreDeleted()) {
            // coalesce treats a null deletado as false, so a row with deletado null is kept, false
            // is kept, and true is dropped.
            predicates.add(
                    builder.equal(
                            builder.coalesce(from.get(ComissaoRepresentante_.deletado), false),
                            false
                    )
            );
        }

        //id
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ComissaoRepresentante_.id), filter.getId()));
        }

        //dia
        if (filter.getDia() != null) {
            predicates.add(builder.equal(from.get(ComissaoRepresentante_.dia), filter.getDia()));
        }
        // Adds dia >= value alongside any exact dia: with dia 5 and diaParaCima 3, both hold only
        // for dia 5, while diaParaCima 3 alone keeps dia 3 and above.
        if (filter.getDiaParaCima() != null) {
            predicates.add(builder.greaterThanOrEqualTo(from.get(ComissaoRepresentante_.dia), filter.getDiaParaCima()));
        }

        //representante
        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            // Only a representante filter with at least one field set adds the join from
            // SqlUtil.getOrCreateJoin; an all-null one adds no join and no condition.
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ComissaoRepresentante_.representante), filter.getRepresentante());
        }
    }
}
