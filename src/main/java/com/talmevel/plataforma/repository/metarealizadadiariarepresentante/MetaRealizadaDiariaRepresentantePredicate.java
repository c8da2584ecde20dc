/*
 * Appends JPA criteria restrictions for MetaRealizadaDiariaRepresentante to a list that the caller
 * owns, one restriction for each filter field that is set: soft-delete exclusion, exact id, exact
 * dia, a lower bound on dia, and a nested filter over the joined meta that
 * MetaRepresentantePredicate handles. The repository ANDs the list together, so each extra field
 * that is set narrows the result.
 */
package com.talmevel.plataforma.repository.metarealizadadiariarepresentante;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;
import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante_;
import com.talmevel.plataforma.filter.MetaRealizadaDiariaRepresentanteFilter;
import com.talmevel.plataforma.repository.metarepresentante.MetaRepresentantePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class MetaRealizadaDiariaRepresentantePredicate {

    private MetaRealizadaDiariaRepresentantePredicate() {
    }

    public static void build(
            List<Predicate> predicates,
            final CriteriaBuilder builder,
            From<?, MetaRealizadaDiariaRepresentante> from,
            MetaRealizadaDiariaRepresentanteFilter filter) {
        // If any argument is null the method returns and leaves the list unchanged, so the caller
        // ends up with fewer restrictions instead of an exception.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }
        // With ignoreDeleted set, only rows whose deleted flag is false remain.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(
                            from.get(MetaRealizadaDiariaRepresentante_.deleted),
                            false
                    )
            );
        }
        if (filter.getId() != null) {
            predicates.add(
                    builder.equal(
                            from.get(MetaRealizadaDiariaRepresentante_.id),
                            filter.getId()
                    )
            );
        }
        if (filter.getDia() != null) {
            predicates.add(
                    builder.equal(
                            from.get(MetaRealizadaDiariaRepresentante_.dia),
                            filter.getDia()
                    )
            );
        }
        // The bound is inclusive: a diaParaCima of X keeps rows whose dia equals X as well as
        // later ones. When an exact dia is also set, both conditions must hold, so an exact dia
        // below the bound matches no row.
        if (filter.getDiaParaCima() != null) {
            predicates.add(
                    builder.greaterThanOrEqualTo(
                            from.get(MetaRealizadaDiariaRepresentante_.dia),
                            filter.getDiaParaCima()
                    )
            );
        }
        // The join to meta is created only when the nested filter has at least one non-null field,
        // so an empty meta filter adds no join and no restriction.
        if (filter.getMeta() != null &&
                filter.getMeta().isNotAllFieldsNull()) {
            MetaRepresentantePredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, MetaRealizadaDiariaRepresentante_.meta),
                    filter.getMeta());
        }
    }
}
