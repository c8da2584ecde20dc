/*
 * Builds Criteria predicates for BancoBrasil from a BancoBrasilFilter, following the same
 * append-to-list pattern as the Banco version. It adds an optional exclusion of rows flagged as
 * deleted, and it gives the code number its own pattern rule.
 */
package com.talmevel.plataforma.repository.bancobrasil;

import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.BancoBrasil_;
import com.talmevel.plataforma.filter.BancoBrasilFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class BancoBrasilPredicate {

    private BancoBrasilPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, BancoBrasil> from, final BancoBrasilFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // When the filter asks to ignore deleted rows, only rows whose deletado is false or NULL
        // are kept. coalesce makes a NULL flag count as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(builder.coalesce(from.get(BancoBrasil_.deletado), false), false)
            );
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(BancoBrasil_.id), filter.getId()));
        }

        // Unlike the name fields, the column is not upper-cased here. The pattern comes from
        // wrapWithPercentAndNormalizeUpperCaseZeroLeft called with width argument 3.
        if (StringUtils.isNotBlank(filter.getNumeroCodigo())) {
            predicates.add(builder.like(from.get(BancoBrasil_.numeroCodigo), SqlUtil.wrapWithPercentAndNormalizeUpperCaseZeroLeft(filter.getNumeroCodigo(), 3)));
        }

        // Both name fields use a LIKE against the upper-cased column with the SqlUtil pattern.
        // Blank input is skipped.
        if (StringUtils.isNotBlank(filter.getNomeReduzido())) {
            predicates.add(builder.like(builder.upper(from.get(BancoBrasil_.nomeReduzido)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeReduzido())));
        }

        if (StringUtils.isNotBlank(filter.getNomeExtenso())) {
            predicates.add(builder.like(builder.upper(from.get(BancoBrasil_.nomeExtenso)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeExtenso())));
        }
    }

}
