/*
 * Translates a VoucherFilter into Criteria predicates appended to a shared list. simple handles
 * the voucher's own columns. build calls simple and then, for each related filter that has any
 * non-null field, creates or reuses a join and delegates to that entity's predicate builder. The
 * parent and child voucher filters recurse back into build. All builders write into the same list,
 * so one call collects the conditions of the whole filter tree.
 */
package com.talmevel.plataforma.repository.voucher;

import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.Voucher_;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoPredicate;
import com.talmevel.plataforma.repository.evidencia.EvidenciaPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class VoucherPredicate {

    private VoucherPredicate() {}

    /**
     * Returns without adding anything if any argument is null, so callers may pass optional
     * filters directly.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder cb, From<?, Voucher> from, VoucherFilter filter) {
        if (predicates == null || cb == null || from == null || filter == null) return;

        // Column conditions come first, followed by those from joined entities in the fixed order
        // below.
        simple(predicates, cb, from, filter);

        // The isNotAllFieldsNull check keeps an empty nested filter from creating a join, since a
        // join alone can drop rows that have no related entity.
        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.cliente), filter.getCliente());
        }

        if (filter.getClienteGrupo() != null && filter.getClienteGrupo().isNotAllFieldsNull()) {
            ClienteGrupoPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.clienteGrupo), filter.getClienteGrupo());
        }

        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.regional), filter.getRegional());
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.representante), filter.getRepresentante());
        }

        if (filter.getOrcamento() != null && filter.getOrcamento().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.orcamento), filter.getOrcamento());
        }

        if (filter.getPreNota() != null && filter.getPreNota().isNotAllFieldsNull()) {
            PreNotaPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.preNota), filter.getPreNota());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.solicitacoes), filter.getSolicitacoes());
        }

        if (filter.getEvidencias() != null && filter.getEvidencias().isNotAllFieldsNull()) {
            EvidenciaPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.evidencias), filter.getEvidencias());
        }

        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            ProdutoPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.produto), filter.getProduto());
        }

        // The recursion ends only when a nested voucher filter is null or has all fields null, so
        // filters that refer to each other in a cycle would not terminate.
        if (filter.getVoucherPai() != null && filter.getVoucherPai().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.voucherPai), filter.getVoucherPai());
        }

        if (filter.getVoucherFilho() != null && filter.getVoucherFilho().isNotAllFieldsNull()) {
            // vouchersFilho is a collection join, so a parent matching through several children
            // can appear once per matching child.
            VoucherPredicate.build(predicates, cb, SqlUtil.getOrCreateJoin(from, Voucher_.vouchersFilho), filter.getVoucherFilho());
        }

    }

    /**
     * Unlike build, this method does not check for nulls; every argument must be non-null.
     */
    public static void simple(List<Predicate> predicates, final CriteriaBuilder cb, From<?, Voucher> from, VoucherFilter filter) {

        if (filter.isIgnoreDeleted()) {
            // A null deletado is treated as false, so rows that never had the flag set still count
            // as not deleted.
            predicates.add(cb.equal(cb.coalesce(from.get(Voucher_.deletado), Boolean.FALSE), Boolean.FALSE));
        }

        if (filter.getId() != null) {
            predicates.add(cb.equal(from.get(Voucher_.id), filter.getId()));
        }

        if(filter.getIdNotEqual() != null){
            predicates.add(cb.notEqual(from.get(Voucher_.id), filter.getIdNotEqual()));
        }

        // Three-state flag: null adds nothing, true requires a null id and false requires a
        // non-null one.
        if (filter.getIdNull() != null) {
            if (filter.getIdNull()) {
                predicates.add(from.get(Voucher_.id).isNull());
            } else {
                predicates.add(from.get(Voucher_.id).isNotNull());
            }
        }

        if (filter.getIdZZ8010() != null) {
            predicates.add(cb.equal(from.get(Voucher_.idZZ8010), filter.getIdZZ8010()));
        }

        // Only the input is upper-cased, so this match finds codes stored in upper case and
        // nothing else.
        if (StringUtils.isNotBlank(filter.getCodigo())) {
            predicates.add(cb.equal(from.get(Voucher_.codigo), filter.getCodigo().toUpperCase()));
        }

        if (StringUtils.isNotBlank(filter.getObservacao())) {
            // Substring match: the column is upper-cased here, and the input is wrapped in % and
            // normalized by SqlUtil, so the match ignores case.
            predicates.add(cb.like(cb.upper(from.get(Voucher_.observacao)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getObservacao())));
        }

        if (StringUtils.isNotBlank(filter.getNumeroContrato())) {
            predicates.add(cb.like(cb.upper(from.get(Voucher_.numeroContrato)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumeroContrato())));
        }

        if (StringUtils.isNotBlank(filter.getTipoPremio())) {
            predicates.add(cb.like(cb.upper(from.get(Voucher_.tipoPremio)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getTipoPremio())));
        }

        if(filter.getSaldoDivisao() != null){
            predicates.add(cb.equal(from.get(Voucher_.saldoDivisao), filter.getSaldoDivisao()));
        }

        // The comparison is strictly greater, so a saldoDivisaoGT of 0 excludes vouchers whose
        // balance is exactly zero.
        if(filter.getSaldoDivisaoGT() != null){
            predicates.add(cb.greaterThan(from.get(Voucher_.saldoDivisao), filter.getSaldoDivisaoGT()));
        }

        if (filter.getValor() != null) {
            predicates.add(cb.equal(from.get(Voucher_.valor), filter.getValor()));
        }

        // An empty or null collection adds no condition instead of matching nothing.
        if (EmptyUtil.isNotEmpty(filter.getTipos())) {
            predicates.add(from.get(Voucher_.tipo).in(filter.getTipos()));
        }

        if (EmptyUtil.isNotEmpty(filter.getStatus())) {
            predicates.add(from.get(Voucher_.status).in(filter.getStatus()));
        }
    }
}
