/*
 * Builds the WHERE restrictions for Ocorrencia queries. Each filter field that is set adds one
 * predicate to the list the caller owns. A nested nota filter is handed to
 * NotaFiscalSaidaPredicate on a join to the invoice, so invoice criteria stack on top of the
 * occurrence ones in the same list.
 */
package com.talmevel.plataforma.repository.ocorrencia;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.entity.Ocorrencia_;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns an OcorrenciaFilter into Criteria predicates for Ocorrencia, appending
 * them to the caller's list.
 */
public final class OcorrenciaPredicate {

    /**
     * Private so the class cannot be instantiated; only the static build is meant to be called.
     */
    private OcorrenciaPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Ocorrencia> from, final OcorrenciaFilter filter) {
        // Any null argument leaves the list untouched, so a missing filter means no restriction
        // rather than an error.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Ocorrencia_.id), filter.getId()));
        }

        if (filter.getId_GWD010() != null) {
            predicates.add(builder.equal(from.get(Ocorrencia_.id_GWD010), filter.getId_GWD010()));
        }

        if (StringUtils.isNotBlank(filter.getTipo())) {
            // Whole-value match that ignores case: the column is upper-cased in SQL and the value
            // is upper-cased and trimmed in Java, so a filter of " ab " matches a stored "Ab".
            predicates.add(builder.equal(builder.upper(from.get(Ocorrencia_.tipo)), filter.getTipo().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getNumero())) {
            predicates.add(builder.equal(builder.upper(from.get(Ocorrencia_.numero)), filter.getNumero().toUpperCase().trim()));
        }

        // A nota filter with every field null is skipped, so no invoice join is added for it.
        if (filter.getNota() != null && filter.getNota().isNotAllFieldsNull()) {
            NotaFiscalSaidaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Ocorrencia_.nota), filter.getNota());
        }
    }

}
