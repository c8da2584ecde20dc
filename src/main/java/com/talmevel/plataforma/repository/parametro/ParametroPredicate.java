/*
 * Builds the WHERE restrictions for Parametro lookups, adding one predicate per set filter field
 * to the caller's list. Text fields match in different ways: nome ignores case, nomeLike and
 * descricao use LIKE patterns, and valor is compared after a trim with its case kept.
 */
package com.talmevel.plataforma.repository.parametro;

import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.entity.Parametro_;
import com.talmevel.plataforma.filter.ParametroFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a ParametroFilter into Criteria predicates for Parametro, appending
 * them to the caller's list.
 */
public final class ParametroPredicate {

    /**
     * Private so the class cannot be instantiated; only the static build is meant to be called.
     */
    private ParametroPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Parametro> from, final ParametroFilter filter) {
        // Null arguments add nothing rather than fail.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Parametro_.id), filter.getId()));
        }

        // nome is an exact match that ignores case, nomeLike a partial one.
        if (StringUtils.isNotBlank(filter.getNome())) {
            // For example, a filter of " limite " becomes "LIMITE" and matches a stored "Limite"
            // but not "Limite max".
            predicates.add(builder.equal(builder.upper(from.get(Parametro_.nome)), filter.getNome().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getNomeLike())) {
            predicates.add(builder.like(builder.upper(from.get(Parametro_.nome)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeLike())));
        }

        if (StringUtils.isNotBlank(filter.getDescricao())) {
            // descricao has only this LIKE form; there is no exact description match.
            predicates.add(builder.like(builder.upper(from.get(Parametro_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }

        if (StringUtils.isNotBlank(filter.getValor())) {
            // The trimmed value is compared with its case kept, so "Sim" does not match a stored
            // "SIM".
            predicates.add(builder.equal(from.get(Parametro_.valor), filter.getValor().trim()));
        }

        if (filter.getTipo() != null) {
            predicates.add(builder.equal(from.get(Parametro_.tipo), filter.getTipo()));
        }
    }

}
