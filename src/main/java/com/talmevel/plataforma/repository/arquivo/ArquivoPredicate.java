/*
 * Translates an ArquivoFilter into Criteria predicates against an Arquivo root or join and appends
 * them to the caller's list, which the repository later passes to where as one conjunction. Scalar
 * fields become equality tests, with name and format compared upper-cased. Each nested pre-note,
 * output-note or product filter that has a non-null field is delegated to that entity's own
 * predicate builder over a join from SqlUtil.getOrCreateJoin. Because all of these builders share
 * one list, the nested predicates end up in the same conjunction as the file's own.
 */
package com.talmevel.plataforma.repository.arquivo;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaPredicate;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns an ArquivoFilter into Criteria predicates for Arquivo, appending them
 * to the caller's list.
 */
public final class ArquivoPredicate {

    private ArquivoPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Arquivo> from, final ArquivoFilter filter) {
        // Any null argument leaves the list untouched instead of failing, so this filter adds no
        // restriction at all.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Arquivo_.id), filter.getId()));
        }

        if (filter.getIdProtheusReposit() != null) {
            predicates.add(builder.equal(from.get(Arquivo_.idProtheusReposit), filter.getIdProtheusReposit()));
        }

        if (filter.getOrigem() != null) {
            predicates.add(builder.equal(from.get(Arquivo_.origem), filter.getOrigem()));
        }

        if (StringUtils.isNotBlank(filter.getNome())) {
            // Both sides are upper-cased and the input is trimmed, so " report.pdf " matches a
            // stored "REPORT.PDF"; the stored column itself is not trimmed.
            predicates.add(builder.equal(builder.upper(from.get(Arquivo_.nome)), filter.getNome().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getFormato())) {
            predicates.add(builder.equal(builder.upper(from.get(Arquivo_.formato)), filter.getFormato().toUpperCase().trim()));
        }

        // isNull true asks for a missing file, false for a present one.
        if (filter.getNull() != null) {
            // The test applies to the Arquivo path as a whole, not to a column, which matters when
            // from is a join reached from another entity.
            predicates.add(Boolean.TRUE.equals(filter.getNull()) ? from.isNull() : from.isNotNull());
        }

        // Only the rows still to be synced with Protheus; a null flag counts as not synced.
        if (filter.isSyncTotvs()) {
            // coalesce maps a null syncTotvs to false, so rows that are null and rows that are
            // false both pass; a false flag in the filter adds nothing.
            predicates.add(builder.equal(builder.coalesce(from.get(Arquivo_.syncTotvs), false), false));
        }

        if (filter.getXmlPreNotas() != null && filter.getXmlPreNotas().isNotAllFieldsNull()) {
            // A nested filter whose fields are all null is skipped, so no join is requested for
            // it.
            PreNotaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Arquivo_.xmlPreNotas), filter.getXmlPreNotas());
        }

        if (filter.getDanfePreNotas() != null && filter.getDanfePreNotas().isNotAllFieldsNull()) {
            PreNotaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Arquivo_.danfePreNotas), filter.getDanfePreNotas());
        }

        if (filter.getXmlNotas() != null && filter.getXmlNotas().isNotAllFieldsNull()) {
            NotaFiscalSaidaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Arquivo_.xmlNotas), filter.getXmlNotas());
        }

        if (filter.getDanfeNotas() != null && filter.getDanfeNotas().isNotAllFieldsNull()) {
            NotaFiscalSaidaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Arquivo_.danfeNotas), filter.getDanfeNotas());
        }

        if (filter.getProdutos() != null && filter.getProdutos().isNotAllFieldsNull()) {
            ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Arquivo_.produtos), filter.getProdutos());
        }
    }

}
