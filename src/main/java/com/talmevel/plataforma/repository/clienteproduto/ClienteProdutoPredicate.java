/*
 * Translates a ClienteProdutoFilter into Criteria predicates on a ClienteProduto path. simple adds
 * conditions on the row's own columns. build adds those to a caller's list and, for each nested
 * cliente or produto filter with a field set, joins that association and hands it to
 * ClientePredicate or ProdutoPredicate. buildOn puts only the simple conditions into a join's ON
 * clause, for queries that reach ClienteProduto through a join.
 */
package com.talmevel.plataforma.repository.clienteproduto;

import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.ClienteProduto_;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey_;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Predicate;

import java.util.LinkedList;
import java.util.List;

public final class ClienteProdutoPredicate {

    private ClienteProdutoPredicate() {

    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder,
                             final From<?, ClienteProduto> from, final ClienteProdutoFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) return;

        simple(predicates, builder, from, filter);
        // An empty nested filter is skipped, so no join is requested for it and rows are not
        // restricted by cliente at all.
        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ClienteProduto_.cliente), filter.getCliente());
        }
        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ClienteProduto_.produto), filter.getProduto());
        }
    }

    public static void buildOn(final CriteriaBuilder builder, final Join<?, ClienteProduto> join, final ClienteProdutoFilter filter) {
        if (builder == null || join == null || filter == null) return;

        List<Predicate> predicates = new LinkedList<>();
        simple(predicates, builder, join, filter);
        // Nested cliente and produto filters are not applied here. With an outer join, these ON
        // conditions limit which ClienteProduto rows attach rather than which parent rows are
        // returned.
        join.on(predicates.toArray(Predicate[]::new));
    }

    /**
     * Unlike build and buildOn, this does no null checks, so callers must pass a non-null list,
     * builder, path and filter.
     */
    public static void simple(final List<Predicate> predicates, final CriteriaBuilder builder,
                              final From<?, ClienteProduto> from, final ClienteProdutoFilter filter) {
        // When isIgnoreDeleted is false, no condition on deleted is added, so deleted and live
        // rows both match.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(ClienteProduto_.deleted), false));
        }
        if (filter.getIdCliente() != null) {
            predicates.add(builder.equal(from.get(ClienteProduto_.id).get(ClienteProdutoKey_.clienteId), filter.getIdCliente()));
        }
        if (filter.getIdProduto() != null) {
            predicates.add(builder.equal(from.get(ClienteProduto_.id).get(ClienteProdutoKey_.produtoId), filter.getIdProduto()));
        }
        // The in-list is ANDed with idProduto when both are set, so a row must equal the single id
        // and also be in the list.
        if (EmptyUtil.isNotEmpty(filter.getIdsProduto())) {
            predicates.add(from.get(ClienteProduto_.id).get(ClienteProdutoKey_.produtoId).in(filter.getIdsProduto()));
        }
        if (filter.getProdutoBloqueioVenda() != null) {
            // A null produtoBloqueioVenda is read as 0. A filter value of 0 therefore matches rows
            // holding 0 or null, while 1 matches only rows holding 1.
            predicates.add(builder.equal(builder.coalesce(from.get(ClienteProduto_.produtoBloqueioVenda), 0),
                    filter.getProdutoBloqueioVenda()));
        }
    }
}
