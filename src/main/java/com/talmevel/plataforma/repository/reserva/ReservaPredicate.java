/*
 * Translates a ReservaFilter into Criteria predicates on a Reserva path: soft deletion, ids, the
 * reservation code, usage and sync flags, split balance, status sets and the embedded queue
 * origin. Nested filters for product, representative, user, client, pre-reservation, order and
 * quote items and regional are handed to those entities' predicate builders over a join from this
 * path, all writing into the same list. The split and join relations call build again on the
 * related reservation, so a filter can describe a parent or a child with the same fields it uses
 * for this row.
 */
package com.talmevel.plataforma.repository.reserva;

import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Reserva_;
import com.talmevel.plataforma.entity.embed.QueueOrigin_;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a ReservaFilter into Criteria predicates for Reserva, appending them to
 * the caller's list. The sort, order and fetch flags are read by the repository, not here.
 */
public final class ReservaPredicate {

    /**
     * Never instantiated; the class only offers static builders.
     */
    private ReservaPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join; the
     * collection joins can repeat a reservation once per matching row.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Reserva> from, final ReservaFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deleted column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Reserva_.deleted), false), false));
        }

        // id and idNotEqual can be set together; with the same value in both, no row matches.
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Reserva_.id), filter.getId()));
        }

        if (filter.getIdNotEqual() != null) {
            predicates.add(builder.notEqual(from.get(Reserva_.id), filter.getIdNotEqual()));
        }

        // id_SC0010 is an exact match, unlike the code field below.
        if (filter.getId_SC0010() != null) {
            predicates.add(builder.equal(from.get(Reserva_.id_SC0010), filter.getId_SC0010()));
        }

        // With isPrecisaoCodigo the code must match exactly; otherwise a partial code matches.
        if (StringUtils.isNotBlank(filter.getCodigo_SC0010())) {
            // Both sides are upper-cased; the exact form trims the filter value, while the partial
            // form hands the raw value to SqlUtil.wrapWithPercentAndNormalizeUpperCase.
            predicates.add(filter.isPrecisaoCodigo()
                    ? builder.equal(builder.upper(from.get(Reserva_.codigo_SC0010)), filter.getCodigo_SC0010().toUpperCase().trim())
                    : builder.like(builder.upper(from.get(Reserva_.codigo_SC0010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_SC0010())));
        }

        // Boolean flags: a null column counts as false.
        if (filter.getUsada() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Reserva_.usada), false), filter.getUsada()));
        }

        if (filter.getUsadaTotvs() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Reserva_.usadaTotvs), false), filter.getUsadaTotvs()));
        }

        if (filter.getQuantidadeSaldoDivisao() != null) {
            // Equality compares the raw column, so unlike the greater-than check below, a null
            // balance never matches.
            predicates.add(builder.equal(from.get(Reserva_.quantidadeSaldoDivisao), filter.getQuantidadeSaldoDivisao()));
        }

        // A null balance counts as zero.
        if (filter.getQuantidadeSaldoDivisaoGT() != null) {
            // Example: quantidadeSaldoDivisaoGT of 0 keeps a balance of 5 and drops both a balance
            // of 0 and a null balance read as 0.
            predicates.add(builder.greaterThan(builder.coalesce(from.get(Reserva_.quantidadeSaldoDivisao), 0), filter.getQuantidadeSaldoDivisaoGT()));
        }

        if (EmptyUtil.isNotEmpty(filter.getStatus())) {
            // IN list: the status must be one of the given values.
            predicates.add(from.get(Reserva_.status).in(filter.getStatus()));
        }

        // NOT IN over a nullable column drops rows whose status is null.
        if (EmptyUtil.isNotEmpty(filter.getStatusNotIn())) {
            predicates.add(builder.not(from.get(Reserva_.status).in(filter.getStatusNotIn())));
        }

        if (EmptyUtil.isNotEmpty(filter.getStatusAprovacoes())) {
            // Same IN rule applied to statusAprovacao.
            predicates.add(from.get(Reserva_.statusAprovacao).in(filter.getStatusAprovacoes()));
        }

        // Only the rows still to be synced with Protheus; a null flag counts as not synced.
        if (filter.isSyncTotvs()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Reserva_.syncTotvs), false), false));
        }

        if (filter.getQueueOrigin() != null) {
            // queueOrigin is reached with get rather than getOrCreateJoin; its two status lists
            // mirror status and statusNotIn above, including the loss of null statuses in NOT IN.
            final var queueOrigin = from.get(Reserva_.queueOrigin);

            if (EmptyUtil.isNotEmpty(filter.getQueueOrigin().getQueueOriginStatus())) {
                predicates.add(queueOrigin.get(QueueOrigin_.queueOriginStatus).in(filter.getQueueOrigin().getQueueOriginStatus()));
            }

            if (EmptyUtil.isNotEmpty(filter.getQueueOrigin().getQueueOriginStatusNotIn())) {
                predicates.add(builder.not(queueOrigin.get(QueueOrigin_.queueOriginStatus).in(filter.getQueueOrigin().getQueueOriginStatusNotIn())));
            }
        }

        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            // Each related filter writes into the same predicate list over the joined path, so its
            // conditions restrict this reservation through that relation.
            ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.produto), filter.getProduto());
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.representante), filter.getRepresentante());
        }

        if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {
            UsuarioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.usuario), filter.getUsuario());
        }

        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.cliente), filter.getCliente());
        }

        if (filter.getPreReserva() != null && filter.getPreReserva().isNotAllFieldsNull()) {
            PreReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.preReserva), filter.getPreReserva());
        }

        if (filter.getPedidoItem() != null && filter.getPedidoItem().isNotAllFieldsNull()) {
            PedidoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.pedItems), filter.getPedidoItem());
        }

        if (filter.getOrcamentoItem() != null && filter.getOrcamentoItem().isNotAllFieldsNull()) {
            OrcamentoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.orcamentoItems), filter.getOrcamentoItem());
        }

        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.regional), filter.getRegional());
        }

        // Split and join family: the parent of this reservation, or its children.
        if (filter.getPaiDivisao() != null && filter.getPaiDivisao().isNotAllFieldsNull()) {
            // The recursive call applies the nested filter to the joined parent, so its
            // ignoreDeleted, status and other fields restrict the parent, not this row; the
            // nesting depth of the filters sets how many reservations are joined.
            build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.reservaPaiDivisao), filter.getPaiDivisao());
        }

        if (filter.getPaiJuncao() != null && filter.getPaiJuncao().isNotAllFieldsNull()) {
            build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.reservaPaiJuncao), filter.getPaiJuncao());
        }

        if (filter.getFilhoDivisao() != null && filter.getFilhoDivisao().isNotAllFieldsNull()) {
            // Filtering by a child restricts through the joined split children; filtrarPaiDivisao
            // in the repository finds a split parent this way, and saldoQuantidadeDivisao uses the
            // paiDivisao branch above to sum the siblings.
            build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.reservasFilhasDivisao), filter.getFilhoDivisao());
        }

        if (filter.getFilhoJuncao() != null && filter.getFilhoJuncao().isNotAllFieldsNull()) {
            build(predicates, builder, SqlUtil.getOrCreateJoin(from, Reserva_.reservasFilhasJuncao), filter.getFilhoJuncao());
        }
    }

}
