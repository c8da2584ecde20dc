/*
 * Turns a MetaClienteFilter into criteria predicates added to the caller's list, including
 * conditions on the representante and itens relations reached through joins and built by their own
 * predicate builders.
 */
package com.talmevel.plataforma.repository.metacliente;

import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.entity.MetaCliente_;
import com.talmevel.plataforma.filter.MetaClienteFilter;
import com.talmevel.plataforma.repository.metaclienteitem.MetaClienteItemPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class MetaClientePredicate {

    private MetaClientePredicate() {}

    public static void build(final List<Predicate> predicates,
                             final CriteriaBuilder builder,
                             final From<?, MetaCliente> from,
                             final MetaClienteFilter filter) {

        // If any argument is null, nothing is added, so this builder places no restriction.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // With isIgnoreDeleted set, only rows whose deleted flag is false remain.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(MetaCliente_.deleted), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(MetaCliente_.id), filter.getId()));
        }

        // Representante conditions apply only when that nested filter reports isNotAllFieldsNull.
        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates,  builder,
                    SqlUtil.getOrCreateJoin(from, MetaCliente_.representante), filter.getRepresentante());
        }

        // Joining the itens collection can return the same MetaCliente once for each matching
        // item, and it is applied only when the item filter reports isNotAllFieldsNull.
        if (filter.getItens() != null && filter.getItens().isNotAllFieldsNull()) {
            MetaClienteItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, MetaCliente_.itens),
                    filter.getItens());
        }

    }
}
