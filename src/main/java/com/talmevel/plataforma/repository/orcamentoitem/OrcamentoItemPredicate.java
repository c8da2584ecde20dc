/*
 * Builds JPA Criteria predicates that select order items (OrcamentoItem) from an
 * OrcamentoItemFilter, appending them to a list the caller passes in. build first adds conditions
 * on the item's own columns through simple. Then, for each nested sub-filter (orcamento, reserva,
 * preReservas, produto, pedidoItem) that has at least one field set, it obtains a join to that
 * relation from SqlUtil.getOrCreateJoin. It hands that join to the related entity's predicate
 * builder, so those conditions land in the same list. Most nullable columns are wrapped in
 * coalesce, so a null in the database compares as false, 0 or the default zero constant.
 */
package com.talmevel.plataforma.repository.orcamentoitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.OrcamentoItem_;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import lombok.experimental.UtilityClass;

@UtilityClass
public class OrcamentoItemPredicate {

    /**
     * Returns without adding anything if any argument is null. A sub-filter whose fields are all
     * null is skipped, so no join is requested for a relation the caller did not constrain.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder builder,
                             From<?, OrcamentoItem> from, OrcamentoItemFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        simple(predicates, builder, from, filter);

        if ((filter.getOrcamento() != null) && (filter.getOrcamento().isNotAllFieldsNull())) {
            OrcamentoPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, OrcamentoItem_.orcamento), filter.getOrcamento());
        }

        if ((filter.getReserva() != null) && (filter.getReserva().isNotAllFieldsNull())) {
            ReservaPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, OrcamentoItem_.reserva), filter.getReserva());
        }

        if ((filter.getPreReservas() != null) && (filter.getPreReservas().isNotAllFieldsNull())) {
            PreReservaPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, OrcamentoItem_.preReservas), filter.getPreReservas());
        }

        if ((filter.getProduto() != null) && (filter.getProduto().isNotAllFieldsNull())) {
            ProdutoPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, OrcamentoItem_.produto), filter.getProduto());
        }

        if ((filter.getPedidoItem() != null) && (filter.getPedidoItem().isNotAllFieldsNull())) {
            PedidoItemPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, OrcamentoItem_.pedidoItens), filter.getPedidoItem());
        }
    }

    public static void simple(List<Predicate> predicates, final CriteriaBuilder builder,
                              From<?, OrcamentoItem> from, OrcamentoItemFilter filter) {
        // A null deletado is read as false, so rows never flagged count as not deleted and are
        // kept.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(OrcamentoItem_.deletado), false), false));
        }
        // A null quantidadePedido is read as 0, so only items with nothing ordered yet are kept.
        if (filter.isIgnoreEmPedidos()) {
            predicates.add(builder.equal(builder.coalesce(from.get(OrcamentoItem_.quantidadePedido), 0), 0));
        }
        // A single id takes precedence: when id is set, idsIn is ignored. A null or empty idsIn
        // adds no condition.
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(OrcamentoItem_.id), filter.getId()));
        } else if (EmptyUtil.isNotEmpty(filter.getIdsIn())) {
            predicates.add(from.get(OrcamentoItem_.id).in(filter.getIdsIn()));
        }

        // In OR mode both values must be present; if either is null, neither field adds a
        // condition. Example: pedidoParcial=true and quantidadePedidoE=0 keep items that are
        // partially ordered or whose quantidadePedido is 0 or null.
        if (filter.isPedidoParcialOrQuantidadePedidoE()) {
            if ((filter.getPedidoParcial() != null) && (filter.getQuantidadePedidoE() != null)) {
                predicates.add(builder.or(
                        builder.equal(
                                builder.coalesce(from.get(OrcamentoItem_.pedidoParcial), false),
                                filter.getPedidoParcial()),
                        builder.equal(
                                builder.coalesce(from.get(OrcamentoItem_.quantidadePedido), 0),
                                filter.getQuantidadePedidoE()))
                );
            }
        } else {
            // Outside OR mode each value that is set adds its own independent equality.
            if (filter.getPedidoParcial() != null) {
                predicates.add(builder.equal(
                        builder.coalesce(from.get(OrcamentoItem_.pedidoParcial), false),
                        filter.getPedidoParcial()));
            }
            if (filter.getQuantidadePedidoE() != null) {
                predicates.add(builder.equal(
                        builder.coalesce(from.get(OrcamentoItem_.quantidadePedido), 0),
                        filter.getQuantidadePedidoE()));
            }
        }

        // Both bounds are inclusive and a null quantidade counts as 0. So quantidadeLTE=0 matches
        // items with quantity 0, a negative quantity or no quantity.
        if (filter.getQuantidadeLTE() != null) {
            predicates.add(builder.lessThanOrEqualTo(
                    builder.coalesce(from.get(OrcamentoItem_.quantidade), 0),
                    filter.getQuantidadeLTE()));
        }

        if (filter.getQuantidadeGTE() != null) {
            predicates.add(builder.greaterThanOrEqualTo(
                    builder.coalesce(from.get(OrcamentoItem_.quantidade), 0),
                    filter.getQuantidadeGTE()));
        }

        if (filter.getBloqueioMargem() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(OrcamentoItem_.bloqueioMargem), false),
                    filter.getBloqueioMargem()));
        }
        if (filter.getGerarPedido() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(OrcamentoItem_.gerarPedido), false),
                    filter.getGerarPedido()));
        }
        if (filter.getCubagemInvalida() != null) {
            // No coalesce here, so under SQL null comparison a row with a null cubagemInvalida
            // matches neither true nor false.
            predicates.add(builder.equal(from.get(OrcamentoItem_.cubagemInvalida), filter.getCubagemInvalida()));
        }
        // Keeps items whose last practised price is null or equal to the default zero constant.
        // Both sides use the same constant, so scale differences do not affect the match.
        if (filter.isHaveNotUltimoPreco()) {
            predicates.add(builder.equal(builder.coalesce(from.get(OrcamentoItem_.precoVendaUltimoPraticado), CalculadoraConst.ZERO_SCALE_DEFAULT), CalculadoraConst.ZERO_SCALE_DEFAULT));
        }
        // The comparison is strict, and a null discount is compared as the default zero constant.
        // A row with no discount therefore passes only when the threshold is below that constant.
        if (filter.getDescontoPagamentoAntecipadoGT() != null) {
            predicates.add(builder.greaterThan(builder.coalesce(from.get(OrcamentoItem_.descontoPagamentoAntecipado), CalculadoraConst.ZERO_SCALE_DEFAULT), filter.getDescontoPagamentoAntecipadoGT()));
        }
        if (filter.getDescontoPagamentoAntecipadoPorcentoGT() != null) {
            predicates.add(builder.greaterThan(builder.coalesce(from.get(OrcamentoItem_.descontoPagamentoAntecipadoPorcento), CalculadoraConst.ZERO_SCALE_DEFAULT), filter.getDescontoPagamentoAntecipadoPorcentoGT()));
        }
    }

}
