/*
 * Turns a MetaClienteItemFilter into JPA criteria restrictions and appends them to a list that the
 * caller owns and later combines with AND. Each filter field that is set adds one restriction. The
 * nested metaCliente and cliente filters are passed to their own predicate builders, over joins
 * taken from SqlUtil.getOrCreateJoin, so their restrictions land in the same list.
 */
package com.talmevel.plataforma.repository.metaclienteitem;

import com.talmevel.plataforma.entity.MetaClienteItem;
import com.talmevel.plataforma.entity.MetaClienteItem_;
import com.talmevel.plataforma.filter.MetaClienteItemFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.metacliente.MetaClientePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class MetaClienteItemPredicate {

    private MetaClienteItemPredicate() {
    }

    public static void build(
            List<Predicate> predicates,
            CriteriaBuilder builder,
            From<?, MetaClienteItem> from,
            MetaClienteItemFilter filter) {
        // If any argument is null the method returns without touching the list, so the caller gets
        // no restriction from this builder rather than an exception.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }
        // With ignoreDeleted set, only rows whose deleted flag is false remain; when it is off,
        // soft-deleted rows match too.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(
                            from.get(MetaClienteItem_.deleted),
                            false
                    )
            );
        }
        if (filter.getId() != null) {
            predicates.add(
                    builder.equal(
                            from.get(MetaClienteItem_.id),
                            filter.getId()
                    )
            );
        }
        // A nested filter whose fields are all null adds neither a join nor a predicate, so an
        // empty sub-filter leaves the FROM clause as it was.
        if (filter.getMetaCliente() != null
            && filter.getMetaCliente().isNotAllFieldsNull()) {
            MetaClientePredicate.build(
                predicates,
                builder,
                SqlUtil.getOrCreateJoin(from, MetaClienteItem_.metaCliente),
                filter.getMetaCliente());
        }
        // Works like the metaCliente branch: ClientePredicate writes into the same list, so client
        // restrictions are ANDed with the item's own restrictions.
        if (filter.getCliente() != null
            && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(
                predicates,
                builder,
                SqlUtil.getOrCreateJoin(from, MetaClienteItem_.cliente),
                filter.getCliente());
        }
    }
}
