/*
 * Flat fields each add at most one test on the regional's own columns. A nested filter with any
 * value set joins its association and hands that join to the related entity's predicate builder,
 * which appends to the same list. Since the caller conjoins the list, the nested conditions
 * constrain the joined row and the regional together.
 */
package com.talmevel.plataforma.repository.regional;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.repository.aprovador.AprovadorPredicate;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.conta.ContaPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bPredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a RegionalFilter into Criteria predicates for Regional, appending them
 * to the caller's list.
 */
public final class RegionalPredicate {

    private RegionalPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join; the
     * collection joins can repeat a regional once per matching row.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Regional> from, final RegionalFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deleted column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Regional_.deleted), false), false));
        }

        // id and ids can both be set; then the id must also be in the list.
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Regional_.id), filter.getId()));
        }

        // Excludes one id and can narrow ids. Example: ids 1, 2, 3 with haveNotId 2 leaves 1 and
        // 3.
        if (filter.getHaveNotId() != null) {
            predicates.add(builder.notEqual(from.get(Regional_.id), filter.getHaveNotId()));
        }

        // true asks for a missing regional (for instance through a left join), false for a present
        // one.
        if (filter.getIdNull() != null) {
            predicates.add(Boolean.TRUE.equals(filter.getIdNull()) ? from.get(Regional_.id).isNull() : from.get(Regional_.id).isNotNull());
        }

        // An empty ids collection is treated like null and adds no condition.
        if (EmptyUtil.isNotEmpty(filter.getIds())) {
            predicates.add(from.get(Regional_.id).in(filter.getIds()));
        }

        // Exact match that ignores case.
        if (StringUtils.isNotBlank(filter.getSigla())) {
            predicates.add(builder.equal(builder.upper(from.get(Regional_.sigla)), filter.getSigla().toUpperCase().trim()));
        }

        // Partial match: SqlUtil builds the pattern from siglaLike, and it is compared with the
        // upper-cased column. sigla and siglaLike can both be set, and then both must hold.
        if (StringUtils.isNotBlank(filter.getSiglaLike())) {
            predicates.add(builder.like(builder.upper(from.get(Regional_.sigla)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getSiglaLike())));
        }

        if (StringUtils.isNotBlank(filter.getHaveNotSigla())) {
            // Case-insensitive exclusion; under SQL rules a row whose sigla is null fails a
            // not-equal test, so such rows drop out too.
            predicates.add(builder.notEqual(builder.upper(from.get(Regional_.sigla)), filter.getHaveNotSigla().toUpperCase().trim()));
        }

        if (EmptyUtil.isNotEmpty(filter.getInSiglas())) {
            // Unlike sigla, the IN list is compared with the raw column, with no upper-casing or
            // trimming on either side.
            predicates.add(from.get(Regional_.sigla).in(filter.getInSiglas()));
        }

        if (EmptyUtil.isNotEmpty(filter.getNotInSiglas())) {
            // NOT IN over the raw column; for a row with a null sigla the test is unknown under
            // SQL rules, so that row is not returned.
            predicates.add(builder.not(from.get(Regional_.sigla).in(filter.getNotInSiglas())));
        }

        // descricao has only a partial form, matched against the upper-cased column.
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(Regional_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }

        // Boolean flags: a null column counts as false.
        if (filter.getExibirTodosClientes() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Regional_.exibirTodosClientes), false), filter.getExibirTodosClientes()));
        }

        if (filter.getVendaParaRegionalCliente() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Regional_.vendaParaRegionalCliente), false), filter.getVendaParaRegionalCliente()));
        }

        if (filter.getGerenteListarTodosRepresentantes() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Regional_.gerenteListarTodosRepresentantes), false), filter.getGerenteListarTodosRepresentantes()));
        }

        // Example: desativada=false also matches rows whose column is null, because coalesce turns
        // null into false before the comparison.
        if (filter.getDesativada() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Regional_.desativada), false), filter.getDesativada()));
        }

        if (filter.getMisturarProdutosProEPadrao() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Regional_.misturarProdutosProEPadrao), false), filter.getMisturarProdutosProEPadrao()));
        }

        if (filter.getHaveGerente() != null) {
            // true keeps regionals whose gerente is set and false those without one, the reverse
            // polarity of idNull, where true means missing.
            predicates.add(Boolean.TRUE.equals(filter.getHaveGerente()) ? from.get(Regional_.gerente).isNotNull() : from.get(Regional_.gerente).isNull());
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            // representante and gerente both reuse RepresentantePredicate, but on different
            // associations, so each nested filter restricts its own joined row.
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.representantes), filter.getRepresentante());
        }

        if (filter.getGerente() != null && filter.getGerente().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.gerente), filter.getGerente());
        }

        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            // Within one nested filter every condition applies to the same joined row. Example: a
            // cliente filter with two fields set keeps a regional only if one of its clientes
            // meets both.
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.clientes), filter.getCliente());
        }

        if (filter.getPedidos() != null && filter.getPedidos().isNotAllFieldsNull()) {
            PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.pedidos), filter.getPedidos());
        }

        if (filter.getOrcamentos() != null && filter.getOrcamentos().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.orcamentos), filter.getOrcamentos());
        }

        if (filter.getAprovadores() != null && filter.getAprovadores().isNotAllFieldsNull()) {
            AprovadorPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.aprovadores), filter.getAprovadores());
        }

        if (filter.getContas() != null && filter.getContas().isNotAllFieldsNull()) {
            ContaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.contas), filter.getContas());
        }

        // With two or more collection filters set, the joins multiply: two matching pedidos and
        // three matching orcamentos give the regional six rows.
        if (filter.getVouchers() != null && filter.getVouchers().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.vouchers), filter.getVouchers());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.solicitacoes), filter.getSolicitacoes());
        }

        if (filter.getReservas() != null && filter.getReservas().isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.reservas), filter.getReservas());
        }

        if (filter.getPropostas() != null && filter.getPropostas().isNotAllFieldsNull()) {
            PropostaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.propostas), filter.getPropostas());
        }

        if (filter.getTabelasPrecoB2b() != null && filter.getTabelasPrecoB2b().isNotAllFieldsNull()) {
            TabelaPrecoB2bPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Regional_.tabelasPrecoB2b), filter.getTabelasPrecoB2b());
        }
    }

}
