/*
 * Turns a MesorregiaoFilter into JPA criteria predicates and appends them to a list owned by the
 * caller, who passes them to a where clause so they are combined with AND. Filters on Uf and
 * microrregiao are passed to their own predicate builders over a join from the given From, so
 * conditions on related rows land in the same list.
 */
package com.talmevel.plataforma.repository.mesorregiao;

import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.filter.MesorregiaoFilter;
import com.talmevel.plataforma.repository.microrregiao.MicrorregiaoPredicate;
import com.talmevel.plataforma.repository.uf.UfPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MesorregiaoPredicate {

    private MesorregiaoPredicate() {}

    public static void build(final List<Predicate> predicates,
                             final CriteriaBuilder builder,
                             final From<?, Mesorregiao> from,
                             final MesorregiaoFilter filter) {

        // If any argument is null, nothing is added and the list stays as it was; an empty list
        // places no restriction on the query.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Mesorregiao_.id), filter.getId()));
        }

        if (filter.getId_IBGE() != null) {
            predicates.add(builder.equal(from.get(Mesorregiao_.id_IBGE), filter.getId_IBGE()));
        }

        // Partial match: the column is upper-cased and the filter text is wrapped and normalised
        // by SqlUtil before the LIKE; blank text such as "  " adds no condition.
        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(
                    builder.like(
                            builder.upper(
                                    from.get(Mesorregiao_.nome)
                            ),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())
                    )
            );
        }

        // Exact comparison with the raw value, with no upper-casing and no wildcards.
        if (StringUtils.isNotBlank(filter.getNomeEqual())) {
            predicates.add(builder.equal(from.get(Mesorregiao_.nome), filter.getNomeEqual()));
        }

        // A nested filter adds its join only when it reports isNotAllFieldsNull, so an empty
        // nested filter does not restrict by that relation.
        if (filter.getUf() != null && filter.getUf().isNotAllFieldsNull()) {
            UfPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Mesorregiao_.uf), filter.getUf());
        }

        if (filter.getMicrorregioes() != null && filter.getMicrorregioes().isNotAllFieldsNull()) {
            MicrorregiaoPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, Mesorregiao_.microrregiaos), filter.getMicrorregioes());
        }
    }
}
