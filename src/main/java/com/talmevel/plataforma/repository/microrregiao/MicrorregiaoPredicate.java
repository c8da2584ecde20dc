/*
 * Turns a MicrorregiaoFilter into JPA criteria predicates. It adds a condition for each id, name
 * or nested filter that is set and skips those that are null or blank. Conditions on the
 * mesorregiao and on municipios are built by their own predicate builders, over joins from the
 * same From, into the same list.
 */
package com.talmevel.plataforma.repository.microrregiao;

import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;
import com.talmevel.plataforma.repository.mesorregiao.MesorregiaoPredicate;
import com.talmevel.plataforma.repository.municipio.MunicipioPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MicrorregiaoPredicate {

    private MicrorregiaoPredicate() {
    }

    /**
     * From lets this run on a root or on a join, so other builders can reuse it for a microrregiao
     * reached through a relation.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Microrregiao> from, final MicrorregiaoFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Microrregiao_.id), filter.getId()));
        }

        if (filter.getId_IBGE() != null) {
            predicates.add(builder.equal(from.get(Microrregiao_.id_IBGE), filter.getId_IBGE()));
        }

        // Partial match: the input is normalised by SqlUtil and compared with LIKE against the
        // upper-cased nome column.
        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(builder.like(builder.upper(from.get(Microrregiao_.nome)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
        }

        // Exact match on the raw value, without the upper-casing applied in the nome case.
        if (StringUtils.isNotBlank(filter.getNomeEqual())) {
            predicates.add(builder.equal(from.get(Microrregiao_.nome), filter.getNomeEqual()));
        }

        if (filter.getMesorregiao() != null && filter.getMesorregiao().isNotAllFieldsNull()) {
            MesorregiaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Microrregiao_.mesorregiao), filter.getMesorregiao());
        }

        // As in the mesorregiao case, a nested filter with every field null adds no join.
        if (filter.getMunicipios() != null && filter.getMunicipios().isNotAllFieldsNull()) {
            MunicipioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Microrregiao_.municipios), filter.getMunicipios());
        }
    }

}
