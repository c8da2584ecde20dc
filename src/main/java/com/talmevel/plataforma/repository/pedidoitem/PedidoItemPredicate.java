/*
 * Translates a PedidoItemFilter into JPA Criteria predicates and appends them to a list supplied
 * by the caller. build first adds conditions on the item's own columns through simple. It then
 * joins pedido, reserva, produto and orcamentoItem and hands each join to that entity's predicate
 * builder. A relation is joined only when its sub-filter has at least one field set, so unused
 * relations add no join.
 */
package com.talmevel.plataforma.repository.pedidoitem;

import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class PedidoItemPredicate {

    private PedidoItemPredicate() {

    }

    /**
     * Returns without adding predicates when any argument is null.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, PedidoItem> from, final PedidoItemFilter filter) {

        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        simple(predicates, builder, from, filter);

        if (filter.getPedido() != null && filter.getPedido().isNotAllFieldsNull()) {
            PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PedidoItem_.pedido), filter.getPedido());
        }

        if (filter.getReserva() != null && filter.getReserva().isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PedidoItem_.reserva), filter.getReserva());
        }

        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PedidoItem_.produto), filter.getProduto());
        }

        if (filter.getOrcamentoItem() != null && filter.getOrcamentoItem().isNotAllFieldsNull()) {
            OrcamentoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PedidoItem_.orcamentoItem), filter.getOrcamentoItem());
        }

    }

    /**
     * Adds only conditions on PedidoItem's own attributes. Unlike build, it does not null-check
     * its arguments.
     */
    public static void simple(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, PedidoItem> from, final PedidoItemFilter filter) {

        // deletado is coalesced to false, so rows whose flag is null count as not deleted and are
        // kept.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(PedidoItem_.deletado), false), false));
        }

        // Tri-state check: a null value adds no condition, TRUE requires a null id and FALSE
        // requires a non-null id.
        if (filter.getIdNull() != null) {
            if (Boolean.TRUE.equals(filter.getIdNull())) {
                predicates.add(from.get(PedidoItem_.id).isNull());
            } else {
                predicates.add(from.get(PedidoItem_.id).isNotNull());
            }
        }
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(PedidoItem_.id), filter.getId()));
        }

        if (filter.getId_SC6010() != null) {
            predicates.add(builder.equal(from.get(PedidoItem_.id_SC6010), filter.getId_SC6010()));
        }

        // A null quantidadeVendida is compared as 0, so a filter value of 0 also matches rows
        // where the column is null.
        if (filter.getQuantidadeVendida() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(PedidoItem_.quantidadeVendida), 0), filter.getQuantidadeVendida()));
        }

        if (filter.getBloqueioMargem() != null) {
            predicates.add(builder.equal(from.get(PedidoItem_.bloqueioMargem), filter.getBloqueioMargem()));
        }

        if (filter.getCubagemInvalida() != null) {
            predicates.add(builder.equal(from.get(PedidoItem_.cubagemInvalida), filter.getCubagemInvalida()));
        }

    }

}
