package com.talmevel.plataforma.repository.dicionariomedidas;

import com.talmevel.plataforma.entity.DicionarioMedidas;
import com.talmevel.plataforma.entity.DicionarioMedidas_;
import com.talmevel.plataforma.filter.DicionarioMedidasFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a DicionarioMedidasFilter into Criteria predicates, appending them to
 * the caller's list.
 */
public final class DicionarioMedidasPredicate {

    private DicionarioMedidasPredicate() {
    }

    /**
     * Null arguments add nothing. A blank name adds no restriction. Otherwise the name is trimmed
     * and upper-cased, so " metro " matches a stored "Metro".
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, DicionarioMedidas> from, final DicionarioMedidasFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deletado column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(DicionarioMedidas_.deletado), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(DicionarioMedidas_.id), filter.getId()));
        }

        // Names are stored upper-cased, so this is an exact match that ignores case.
        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(builder.equal(builder.upper(from.get(DicionarioMedidas_.nome)), filter.getNome().toUpperCase().trim()));
        }

        // The conversion factor is matched by equality only, never by range.
        if (filter.getFatorConversao() != null) {
            predicates.add(builder.equal(from.get(DicionarioMedidas_.fatorConversao), filter.getFatorConversao()));
        }
    }

}
