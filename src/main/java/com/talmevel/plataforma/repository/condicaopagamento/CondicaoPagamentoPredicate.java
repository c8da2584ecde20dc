/*
 * Turns a CondicaoPagamentoFilter into JPA Criteria predicates for a CondicaoPagamento path and
 * appends them to a list that the caller owns and later combines; CondicaoPagamentoRepositoryImpl
 * uses them as its WHERE clause. Each filter field that is set adds one restriction. Text fields
 * are compared against the upper-cased column after SqlUtil normalizes the value. Nested filters
 * for quotes, orders, clients and proposals go to the matching predicate builders over a join from
 * SqlUtil.getOrCreateJoin, so their restrictions land in the same list. If any argument is null,
 * nothing is added.
 */
package com.talmevel.plataforma.repository.condicaopagamento;

import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.CondicaoPagamento_;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper with no state; the other predicate builders it calls follow the same build(list,
 * builder, path, filter) shape.
 */
public final class CondicaoPagamentoPredicate {

    private CondicaoPagamentoPredicate() {
    }

    /**
     * Mutates predicates in place, so the list must be modifiable. The order of appends does not
     * matter because the caller ANDs the whole list.
     */
    public static void build(
            List<Predicate> predicates,
            final CriteriaBuilder builder,
            From<?, CondicaoPagamento> from,
            CondicaoPagamentoFilter filter) {
        if (predicates == null
                || builder == null
                || from == null
                || filter == null) {
            return;
        }
        // When syncTotvs is off, the syncTotvs branch near the end adds this same restriction
        // again; repeating an equality under AND leaves the result unchanged.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(
                            from.get(CondicaoPagamento_.deleted),
                            false));
        }
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.id), filter.getId()));
        }
        if (filter.getId_SE4010() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.id_SE4010), filter.getId_SE4010()));
        }
        if (filter.getTipo() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.tipo), filter.getTipo()));
        }
        // The column is upper-cased on the database side and the value is normalized to upper
        // case, so the match ignores case; the wrapped pattern makes it a substring match rather
        // than an exact one.
        if (StringUtils.isNotBlank(filter.getCodigo_SE4010())) {
            predicates.add(builder.like(builder.upper(from.get(CondicaoPagamento_.codigo_SE4010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_SE4010())));
        }
        // Excludes a single exact code, compared in upper case, in contrast to the substring match
        // on the same column above.
        if (StringUtils.isNotBlank(filter.getCodigo_SE4010notEquals())) {
            predicates.add(builder.notEqual(builder.upper(from.get(CondicaoPagamento_.codigo_SE4010)), SqlUtil.normalizeUpperCase(filter.getCodigo_SE4010notEquals())));
        }
        if (StringUtils.isNotBlank(filter.getCondicao())) {
            predicates.add(builder.like(builder.upper(from.get(CondicaoPagamento_.condicao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCondicao())));
        }
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(CondicaoPagamento_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }
        if (filter.getPrazoMedioIgualOuMaiorQue() != null) {
            predicates.add(
                    builder.greaterThanOrEqualTo(
                            from.get(CondicaoPagamento_.prazoMedio),
                            filter.getPrazoMedioIgualOuMaiorQue()));
        }
        // The upper bound on prazoMedio applies only together with a non-empty code list, and only
        // as an alternative to it. With a bound of 30 and codes ["001"], a row with prazoMedio 45
        // and code 001 still passes, while the same row with code 002 does not. With no codes, the
        // bound adds no restriction at all.
        if (filter.getPrazoMedioIgualOuMenorQue() != null
                && EmptyUtil.isNotEmpty(filter.getCodigos())) {
            predicates.add(
                    builder.or(
                            (Expression) builder.lessThanOrEqualTo(
                                    from.get(CondicaoPagamento_.prazoMedio),
                                    filter.getPrazoMedioIgualOuMenorQue()),
                            from.get(CondicaoPagamento_.codigo_SE4010)
                                    .in(filter.getCodigos())
                    )
            );
        }
        if (filter.getAdiantamento() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.adiantamento), filter.getAdiantamento()));
        }
        if (filter.getBloqueadoWeb() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.bloqueadoWeb), filter.getBloqueadoWeb()));
        }
        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.bloqueado), filter.getBloqueado()));
        }
        if (filter.getGarantiaBanco() != null) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.garantiaBanco), filter.getGarantiaBanco()));
        }
        // Exclusive with the combined branch above because of the null test on the bound, so the
        // code list is applied exactly once. An or() over a single predicate reduces to plain IN.
        if (filter.getPrazoMedioIgualOuMenorQue() == null
                && EmptyUtil.isNotEmpty(filter.getCodigos())) {
            predicates.add(
                    builder.or(
                            from.get(CondicaoPagamento_.codigo_SE4010).in(filter.getCodigos())
                    )
            );
        }
        // Exactly one of these two restrictions is always added. With syncTotvs set, rows already
        // synchronized are dropped. Otherwise, deleted rows are dropped.
        if (filter.isSyncTotvs()) {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.syncTotvs), false));
        } else {
            predicates.add(builder.equal(from.get(CondicaoPagamento_.deleted), false));
        }
        // Nested filters are applied only when at least one of their fields is set, so an empty
        // nested filter adds no join and no restriction.
        if (filter.getOrcamentos() != null
                && filter.getOrcamentos().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, CondicaoPagamento_.orcamentos),
                    filter.getOrcamentos());
        }
        if (filter.getPedidos() != null
                && filter.getPedidos().isNotAllFieldsNull()) {
            PedidoPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, CondicaoPagamento_.pedidos),
                    filter.getPedidos());
        }
        // Three separate client associations (clientes, clientesEspecial, clientesUltimaVenda)
        // each get their own join, all filtered by the same ClientePredicate rules.
        if (filter.getCliente() != null
                && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, CondicaoPagamento_.clientes),
                    filter.getCliente());
        }
        if (filter.getClientesEspecial() != null
                && filter.getClientesEspecial().isNotAllFieldsNull()) {
            ClientePredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, CondicaoPagamento_.clientesEspecial),
                    filter.getClientesEspecial());
        }
        if (filter.getClientesUltimaVenda() != null
                && filter.getClientesUltimaVenda().isNotAllFieldsNull()) {
            ClientePredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, CondicaoPagamento_.clientesUltimaVenda),
                    filter.getClientesUltimaVenda());
        }
        if (filter.getPropostas() != null
                && filter.getPropostas().isNotAllFieldsNull()) {
            PropostaPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, CondicaoPagamento_.propostas),
                    filter.getPropostas());
        }
    }
}
