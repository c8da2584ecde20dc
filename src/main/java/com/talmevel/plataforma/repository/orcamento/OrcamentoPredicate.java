/*
 * Builds the WHERE restrictions for Orcamento queries from an OrcamentoFilter. Fields on the quote
 * add equality, LIKE, range and IN tests. Each related entity is handed to its own predicate
 * builder on a join obtained from SqlUtil.getOrCreateJoin. Every predicate, nested ones included,
 * lands in the single list the caller passes in. The registration-date range is delegated to
 * AuditedUtils, and product criteria go through the items join.
 */
package com.talmevel.plataforma.repository.orcamento;

import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem_;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoPredicate;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.transportadora.TransportadoraPredicate;
import com.talmevel.plataforma.repository.util.AuditedUtils;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns an OrcamentoFilter into Criteria predicates for Orcamento, appending
 * them to the caller's list. The sort, fetch and ordering flags are read by the repository, not
 * here.
 */
public final class OrcamentoPredicate {

    /**
     * Private so the class cannot be instantiated; only the static build is meant to be called.
     */
    private OrcamentoPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join; the
     * collection joins can repeat a quote once per matching row.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Orcamento> from, final OrcamentoFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deletado column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Orcamento_.deletado), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Orcamento_.id), filter.getId()));
        }

        if (StringUtils.isNotBlank(filter.getObservacao())) {
            // Partial match that ignores case: the upper-cased column is compared by LIKE against
            // the pattern SqlUtil.wrapWithPercentAndNormalizeUpperCase builds from the text.
            predicates.add(builder.like(builder.upper(from.get(Orcamento_.observacao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getObservacao())));
        }

        if (filter.getFaseCadastro() != null) {
            predicates.add(builder.equal(from.get(Orcamento_.faseCadastro), filter.getFaseCadastro()));
        }

        if (filter.getCalcularMargem() != null) {
            // A null calcularMargem column reads as false, so asking for false also returns quotes
            // where it was never set, while asking for true needs a stored true.
            predicates.add(builder.equal(builder.coalesce(from.get(Orcamento_.calcularMargem), false), filter.getCalcularMargem()));
        }

        if (filter.getIntegrarPedidoAutomatico() != null) {
            // Same null-as-false reading as calcularMargem, applied to integrarPedidoAutomatico.
            predicates.add(builder.equal(builder.coalesce(from.get(Orcamento_.integrarPedidoAutomatico), false), filter.getIntegrarPedidoAutomatico()));
        }

        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.cliente), filter.getCliente());
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.representante), filter.getRepresentante());
        }

        if (filter.getPedido() != null && filter.getPedido().isNotAllFieldsNull()) {
            PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.pedidos), filter.getPedido());
        }

        if (filter.getCondicaoPagamento() != null && filter.getCondicaoPagamento().isNotAllFieldsNull()) {
            CondicaoPagamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.condicaoPagamento), filter.getCondicaoPagamento());
        }

        if (filter.getTransportadora() != null && filter.getTransportadora().isNotAllFieldsNull()) {
            TransportadoraPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.transportadora), filter.getTransportadora());
        }

        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.regional), filter.getRegional());
        }

        if (filter.getVouchers() != null && filter.getVouchers().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.vouchers), filter.getVouchers());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.solicitacoes), filter.getSolicitacoes());
        }

        if (filter.getProposta() != null && filter.getProposta().isNotAllFieldsNull()) {
            PropostaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.proposta), filter.getProposta());
        }

        if (EmptyUtil.isNotEmpty(filter.getIds())) {
            // Only a list that EmptyUtil.isNotEmpty accepts adds an IN test, so an empty ids list
            // adds no restriction instead of matching nothing.
            predicates.add(from.get(Orcamento_.id).in(filter.getIds()));
        }

        if (filter.getValorTotalGT() != null) {
            // Strictly greater: valorTotalGT = 100 excludes a quote totalling exactly 100, and a
            // null valorTotal never matches.
            predicates.add(builder.greaterThan(from.get(Orcamento_.valorTotal), filter.getValorTotalGT()));
        }

        if (EmptyUtil.isNotEmpty(filter.getFasesCadastro())) {
            // Can be combined with fasesCadastroNotIn; for example, IN {A, B} together with NOT IN
            // {B} leaves only phase A.
            predicates.add(from.get(Orcamento_.faseCadastro).in(filter.getFasesCadastro()));
        }

        // NOT IN over a nullable column drops rows whose phase is null.
        if (EmptyUtil.isNotEmpty(filter.getFasesCadastroNotIn())) {
            predicates.add(builder.not(from.get(Orcamento_.faseCadastro).in(filter.getFasesCadastroNotIn())));
        }

        // Margin or gross margin other than zero; null counts as zero.
        if (filter.isMargemComValor()) {
            // For example, margem null with margemGross 5 passes, while both null or both zero
            // fails.
            predicates.add(builder.or(
                    builder.notEqual(builder.coalesce(from.get(Orcamento_.margem), BigDecimal.ZERO), BigDecimal.ZERO),
                    builder.notEqual(builder.coalesce(from.get(Orcamento_.margemGross), BigDecimal.ZERO), BigDecimal.ZERO)
            ));
        }

        // Called even when both bounds are null; any null handling of the bounds is left to
        // AuditedUtils.
        AuditedUtils.dataCadastroPredicate(predicates, builder, from, filter.getDataCadastro0(), filter.getDataCadastro1());

        if (EmptyUtil.isNotEmpty(filter.getIdsRegionais())) {
            // Matches on the regional's id through a join, whether or not the regional sub-filter
            // is also set.
            predicates.add(SqlUtil.getOrCreateJoin(from, Orcamento_.regional).get(Regional_.id).in(filter.getIdsRegionais()));
        }

        if (filter.getItem() != null && filter.getItem().isNotAllFieldsNull()) {
            OrcamentoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Orcamento_.itens), filter.getItem());
        }

        // The product is reached through the quote's items.
        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            // Two chained joins, quote to itens and then item to produto, so a quote matches when
            // any of its items carries a matching product.
            ProdutoPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(SqlUtil.getOrCreateJoin(from, Orcamento_.itens), OrcamentoItem_.produto), filter.getProduto());
        }
    }

}
