/*
 * Adds one Criteria predicate for each criterion an EvidenciaFilter has set, appending to a list
 * the caller owns and later hands to where(). Voucher and file criteria go to VoucherPredicate and
 * ArquivoPredicate on joins taken from SqlUtil, so one filter can restrict Evidencia by its
 * related rows.
 */
package com.talmevel.plataforma.repository.evidencia;

import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.entity.Evidencia_;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoPredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns an EvidenciaFilter into Criteria predicates for Evidencia, appending
 * them to the caller's list.
 */
public final class EvidenciaPredicate {

    private EvidenciaPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Evidencia> from, final EvidenciaFilter filter) {
        // With any null argument nothing is appended, so the caller's query gets no restriction
        // from this call.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deletado column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Evidencia_.deletado), false), false));
        }

        // Each criterion is added only when set; the caller's where() combines them all with AND.
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Evidencia_.id), filter.getId()));
        }

        if (filter.getTipo() != null) {
            predicates.add(builder.equal(from.get(Evidencia_.tipo), filter.getTipo()));
        }

        if (filter.getNumero() != null) {
            predicates.add(builder.equal(from.get(Evidencia_.numero), filter.getNumero()));
        }

        if (StringUtils.isNotBlank(filter.getDescricao())) {
            // The column is upper-cased and compared with the pattern built by
            // SqlUtil.wrapWithPercentAndNormalizeUpperCase from the filter text.
            predicates.add(builder.like(builder.upper(from.get(Evidencia_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }

        // The join is requested only when the nested filter has a field set, so an empty voucher
        // filter does not reach getOrCreateJoin.
        if (filter.getVoucher() != null && filter.getVoucher().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Evidencia_.voucher), filter.getVoucher());
        }

        if (filter.getArquivo() != null && filter.getArquivo().isNotAllFieldsNull()) {
            ArquivoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Evidencia_.arquivo), filter.getArquivo());
        }
    }

}
