/*
 * Turns the set fields of a FreteFilter into Criteria predicates on a Frete path and appends them
 * to the caller's list, which the caller combines with AND. Null or blank filter fields add
 * nothing, and a uf sub-filter is handed to UfPredicate over a join on uf.
 */
package com.talmevel.plataforma.repository.frete;

import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.Frete_;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.repository.uf.UfPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class FretePredicate {

    private FretePredicate() {
        // Privado por convenção
    }

    public static void build(List<Predicate> predicates, final CriteriaBuilder builder,
                             From<?, Frete> from, FreteFilter filtro) {
        // Any null argument makes the call a no-op and leaves the list as it was.
        if (predicates == null || builder == null || from == null || filtro == null) {
            return;
        }

        if (filtro.getId() != null) {
            predicates.add(
                    builder.equal(from.get(Frete_.id),
                            filtro.getId()));
        }

        if (filtro.getId_C09010() != null) {
            predicates.add(
                    builder.equal(from.get(Frete_.id_C09010),
                            filtro.getId_C09010()));
        }

        // Case-insensitive partial match: the upper-cased column is compared by LIKE with the
        // value as prepared by SqlUtil.
        if (StringUtils.isNotBlank(filtro.getCodigo_C09010())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Frete_.codigo_C09010)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getCodigo_C09010())));
        }
        // Exact, case-sensitive match. It can be set together with the partial match above, and
        // then both must hold.
        if (StringUtils.isNotBlank(filtro.getCodigo_C09010Equals())) {
            predicates.add(builder.equal(from.get(Frete_.codigo_C09010), filtro.getCodigo_C09010Equals()));
        }

        if (StringUtils.isNotBlank(filtro.getDescricao())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Frete_.descricao)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getDescricao())));
        }

        // A uf filter whose fields are all null is skipped, so no join is created for it.
        if (filtro.getUf() != null && filtro.getUf().isNotAllFieldsNull()) {
            UfPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Frete_.uf), filtro.getUf());
        }
    }

}
