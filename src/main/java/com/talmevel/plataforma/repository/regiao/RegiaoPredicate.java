/*
 * Builds the Regiao conditions for a RegiaoFilter: id and id_IBGE are exact tests, and sigla and
 * nome each come in two forms, a LIKE on the upper-cased column and an exact test on the trimmed
 * value. Blank or null fields add nothing, and no join is ever made.
 */
package com.talmevel.plataforma.repository.regiao;

import com.talmevel.plataforma.entity.Regiao;
import com.talmevel.plataforma.entity.Regiao_;
import com.talmevel.plataforma.filter.RegiaoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a RegiaoFilter into Criteria predicates for Regiao, appending them to
 * the caller's list.
 */
public final class RegiaoPredicate {

    private RegiaoPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Regiao> from, final RegiaoFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Regiao_.id), filter.getId()));
        }

        // id_IBGE is matched on its own column, separate from the primary key id.
        if (filter.getId_IBGE() != null) {
            predicates.add(builder.equal(from.get(Regiao_.id_IBGE), filter.getId_IBGE()));
        }

        // Partial, case-insensitive match.
        if (StringUtils.isNotBlank(filter.getSigla())) {
            predicates.add(builder.like(builder.upper(from.get(Regiao_.sigla)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getSigla())));
        }

        // Exact match on the trimmed value.
        if (StringUtils.isNotBlank(filter.getSiglaEqual())) {
            // Unlike the partial form, neither side is upper-cased here.
            predicates.add(builder.equal(from.get(Regiao_.sigla), filter.getSiglaEqual().trim()));
        }

        // Same two forms as sigla; setting both nome and nomeEqual requires both to hold.
        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(builder.like(builder.upper(from.get(Regiao_.nome)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
        }

        if (StringUtils.isNotBlank(filter.getNomeEqual())) {
            predicates.add(builder.equal(from.get(Regiao_.nome), filter.getNomeEqual().trim()));
        }
    }

}
