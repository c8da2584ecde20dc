/*
 * Turns a SolicitacaoFilter into JPA Criteria predicates and appends them to a list the caller
 * owns. build first adds the conditions on Solicitacao's own columns through simple. Then, for
 * each related sub-filter that has at least one non-null field, it gets a join from the
 * Solicitacao path through SqlUtil.getOrCreateJoin and hands it to that entity's predicate
 * builder, which appends to the same list. Predicates are only collected here; the caller decides
 * how to combine them.
 */
package com.talmevel.plataforma.repository.solicitacao;

import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.Solicitacao_;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.repository.alcadaaprovacao.AlcadaAprovacaoPredicate;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.laudo.LaudoPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bPredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class SolicitacaoPredicate {

    private SolicitacaoPredicate() {
    }

    /**
     * Mutates the given list, so it must be mutable. If any argument is null it returns without
     * adding anything, which leaves the query unrestricted rather than failing.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder,
        final From<?, Solicitacao> from, final SolicitacaoFilter filter) {

        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        simple(predicates, builder, from, filter);

        // A sub-filter that is present but has every field null is skipped, so no join is added
        // for a relation that would carry no condition. The same check guards every relation
        // below.
        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.regional),
                filter.getRegional());
        }

        if (filter.getPedido() != null && filter.getPedido().isNotAllFieldsNull()) {
            PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.pedido),
                filter.getPedido());
        }

        if (filter.getPreReserva() != null && filter.getPreReserva().isNotAllFieldsNull()) {
            PreReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.preReserva),
                filter.getPreReserva());
        }

        if (filter.getReserva() != null && filter.getReserva().isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.reserva),
                filter.getReserva());
        }

        if (filter.getOrcamento() != null && filter.getOrcamento().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.orcamento),
                filter.getOrcamento());
        }

        if (filter.getPreNota() != null && filter.getPreNota().isNotAllFieldsNull()) {
            PreNotaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.preNota),
                filter.getPreNota());
        }

        if (filter.getLaudo() != null && filter.getLaudo().isNotAllFieldsNull()) {
            LaudoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.laudo),
                filter.getLaudo());
        }

        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.cliente),
                filter.getCliente());
        }

        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.produto),
                filter.getProduto());
        }

        if (filter.getVoucher() != null && filter.getVoucher().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.voucher),
                filter.getVoucher());
        }

        // The filter's getAprovacoes maps to the aprovacaos attribute. The approval conditions are
        // built by AlcadaAprovacaoPredicate over that join.
        if (filter.getAprovacoes() != null && filter.getAprovacoes().isNotAllFieldsNull()) {
            AlcadaAprovacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Solicitacao_.aprovacaos),
                filter.getAprovacoes());
        }

        if (filter.getTabelaPrecoB2b() != null && filter.getTabelaPrecoB2b().isNotAllFieldsNull()) {
            TabelaPrecoB2bPredicate.build(predicates, builder,
                SqlUtil.getOrCreateJoin(from, Solicitacao_.tabelaPrecoB2b), filter.getTabelaPrecoB2b());
        }

    }

    /**
     * Unlike build, this method has no null guard. A null filter or list throws
     * NullPointerException on the first access. Each condition is added only when its filter value
     * is set. For example, tipos [A, B] with nothing else set yields just tipo IN (A, B).
     */
    public static void simple(final List<Predicate> predicates, final CriteriaBuilder builder,
        final From<?, Solicitacao> from, final SolicitacaoFilter filter) {

        // When ignoreDeleted is false, no condition on deleted is added, so deleted rows are
        // returned too.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(Solicitacao_.deleted), Boolean.FALSE));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Solicitacao_.id), filter.getId()));
        }

        // An empty tipos list adds no IN clause, so it means "any type" rather than "no type".
        // status below follows the same rule.
        if (EmptyUtil.isNotEmpty(filter.getTipos())) {
            predicates.add(from.get(Solicitacao_.tipo).in(filter.getTipos()));
        }

        if (EmptyUtil.isNotEmpty(filter.getStatus())) {
            predicates.add(from.get(Solicitacao_.status).in(filter.getStatus()));
        }

        // Uses plain equality, and null means "no condition", so this filter cannot select rows
        // whose emailCaixaDeSaida is null.
        if (filter.getEmailCaixaDeSaida() != null) {
            predicates
                .add(builder.equal(from.get(Solicitacao_.emailCaixaDeSaida), filter.getEmailCaixaDeSaida()));
        }

    }

}
