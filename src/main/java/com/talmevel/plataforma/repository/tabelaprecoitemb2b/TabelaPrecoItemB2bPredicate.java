/*
 * Builds JPA Criteria predicates for price-table items, and the repository implementation hands
 * them to its queries. build checks its arguments, then adds the item's own conditions through
 * simple. For each nested filter (price table, product, orcamento items) that has at least one
 * field set, it joins that association and hands the join to that entity's predicate class.
 * buildForRecalculo works differently: it puts most of its conditions into join ON clauses and
 * returns the rest as an array.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemb2b;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoB2b_;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b_;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers only; the private constructor stops instances from being created.
 */
public final class TabelaPrecoItemB2bPredicate {

    private TabelaPrecoItemB2bPredicate() {}

    /**
     * Matches the non-deleted items of price table tabelaId, as long as the table is not deleted
     * and its status is in TabelaPrecoB2bStatusType.getCanEdit(), and the product is not deleted.
     * Only the item's own deleted flag is returned as a WHERE predicate. The table and product
     * checks are attached to the joins, so they remove rows only when those joins are inner;
     * findAllForRecalculo makes them inner.
     */
    public static Predicate[] buildForRecalculo(int tabelaId, CriteriaBuilder builder, Root<TabelaPrecoItemB2b> root) {
        Objects.requireNonNull(builder, "builder can't be null");
        Objects.requireNonNull(root, "root can't be null");

        List<Predicate> predicates = new LinkedList<>();

        Join<TabelaPrecoItemB2b, Produto> produto = SqlUtil.getOrCreateJoin(root, TabelaPrecoItemB2b_.produto);
        // Product condition goes into the join's ON clause, not into the returned predicates.
        produto.on(builder.equal(produto.get(Produto_.deleted), false));
        Join<TabelaPrecoItemB2b, TabelaPrecoB2b> tabelaPrecoB2b = SqlUtil.getOrCreateJoin(root, TabelaPrecoItemB2b_.tabelaPrecoB2b);
        // The table id, the deleted flag and the editable-status check all go into the same ON
        // clause; this is where the query is limited to one table.
        tabelaPrecoB2b.on(
                builder.equal(tabelaPrecoB2b.get(TabelaPrecoB2b_.id), tabelaId),
                builder.equal(tabelaPrecoB2b.get(TabelaPrecoB2b_.deleted), false),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.status).in(TabelaPrecoB2bStatusType.getCanEdit())
        );
        // This is the only element of the returned array.
        predicates.add(builder.equal(root.get(TabelaPrecoItemB2b_.deleted), false));

        return predicates.toArray(Predicate[]::new);
    }

    /**
     * Adds to the caller's list and returns nothing; if any argument is null it returns without
     * adding anything. Each nested filter is used only if isNotAllFieldsNull holds, so an empty
     * nested filter adds no join.
     */
    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, TabelaPrecoItemB2b> from, TabelaPrecoItemB2bFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) return;

        // The item's own fields are added before any join is made.
        simple(predicates, builder, from, filter);

        if (filter.getTabelaPrecoB2b() != null && filter.getTabelaPrecoB2b().isNotAllFieldsNull()) {
            TabelaPrecoB2bPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, TabelaPrecoItemB2b_.tabelaPrecoB2b),
                    filter.getTabelaPrecoB2b()
            );
        }

        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            ProdutoPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, TabelaPrecoItemB2b_.produto),
                    filter.getProduto()
            );
        }

        // orcamentoItems is a collection, so joining it can return one item once for each matching
        // orcamento item unless the query is distinct.
        if (filter.getOrcamentoItems() != null && filter.getOrcamentoItems().isNotAllFieldsNull()) {
            OrcamentoItemPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, TabelaPrecoItemB2b_.orcamentoItems),
                    filter.getOrcamentoItems()
            );
        }
    }

    /**
     * Adds one predicate for each filter field that is set; fields left null add nothing. It does
     * not check for nulls itself, so callers must pass non-null arguments, as build does.
     */
    public static void simple(List<Predicate> predicates, CriteriaBuilder builder, From<?, TabelaPrecoItemB2b> from, TabelaPrecoItemB2bFilter filter) {

        // When isIgnoreDeleted is false, deleted rows are matched too.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(TabelaPrecoItemB2b_.deleted), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(TabelaPrecoItemB2b_.id), filter.getId()));
        }

        // Strictly greater than: a minimum of 10.00 matches a value of 9.99 but not 10.00.
        // validatePrecoMinimo relies on this.
        if (filter.getPrecoVendaMinimoGT() != null) {
            predicates.add(builder.greaterThan(from.get(TabelaPrecoItemB2b_.precoVendaMinimo), filter.getPrecoVendaMinimoGT()));
        }

        if (filter.getNumero() != null) {
            predicates.add(builder.equal(from.get(TabelaPrecoItemB2b_.numero), filter.getNumero()));
        }

        if (filter.getChanged() != null) {
            predicates.add(builder.equal(from.get(TabelaPrecoItemB2b_.changed), filter.getChanged()));
        }
    }

}
