/*
 * Translates an HttpLoggingFilter into Criteria predicates on an HttpLogging path and appends each
 * one to the caller's list, which the caller combines with AND. Each filter field is tested on its
 * own, so setting several of them narrows the result further. Unset or blank fields contribute
 * nothing.
 */
package com.talmevel.plataforma.repository.httplogging;

import com.talmevel.plataforma.entity.HttpLogging;
import com.talmevel.plataforma.entity.HttpLogging_;
import com.talmevel.plataforma.filter.HttpLoggingFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class HttpLoggingPredicate {

    private HttpLoggingPredicate() {
        // Privado para prevenir instanciação
    }

    public static void build(List<Predicate> predicates, final CriteriaBuilder builder,
                             From<?, HttpLogging> from, HttpLoggingFilter filtro) {
        // Null arguments return early without touching the list.
        if (predicates == null || builder == null || from == null || filtro == null) {
            return;
        }

        if (filtro.getId() != null) {
            predicates.add(
                    builder.equal(from.get(HttpLogging_.id),
                            filtro.getId()));
        }

        // The HTTP method is compared exactly, with no case folding, so the stored spelling must
        // match.
        if (filtro.isNotBlankHttpMethodEquals()) {
            predicates.add(
                    builder.equal(from.get(HttpLogging_.httpMethod),
                            filtro.getHttpMethodEquals()));
        }

        // A status code of zero is still applied, since only null skips it.
        if (filtro.getStatusCodeEquals() != null) {
            predicates.add(
                    builder.equal(from.get(HttpLogging_.statusCode),
                            filtro.getStatusCodeEquals()));
        }

        // The four requestDateTime fields combine freely. The is and isNot fields test equality,
        // while after and before are inclusive bounds. For example, after 10:00 and before 11:00
        // keeps rows at exactly 10:00 and 11:00, while an after value later than before matches
        // nothing.
        if (filtro.getRequestDateTimeIs() != null) {
            predicates.add(
                    builder.equal(from.get(HttpLogging_.requestDateTime),
                            filtro.getRequestDateTimeIs()));
        }

        if (filtro.getRequestDateTimeIsNot() != null) {
            predicates.add(
                    builder.notEqual(from.get(HttpLogging_.requestDateTime),
                            filtro.getRequestDateTimeIsNot()));
        }

        if (filtro.getRequestDateTimeAfter() != null) {
            predicates.add(
                    builder.greaterThanOrEqualTo(from.get(HttpLogging_.requestDateTime),
                            filtro.getRequestDateTimeAfter()));
        }

        if (filtro.getRequestDateTimeBefore() != null) {
            predicates.add(
                    builder.lessThanOrEqualTo(from.get(HttpLogging_.requestDateTime),
                            filtro.getRequestDateTimeBefore()));
        }

        // Case-insensitive exact match: the column is upper-cased in SQL and the value is
        // upper-cased in Java.
        if (filtro.isNotBlankCadastradoPorEquals()) {
            predicates.add(
                    builder.equal(
                        builder.upper(from.get(HttpLogging_.cadastradoPor)),
                        filtro.getCadastradoPorEquals().toUpperCase()
                    )
            );
        }

        // The three Contains fields use LIKE against the upper-cased column, with the value
        // prepared by SqlUtil, giving case-insensitive partial matches.
        if (filtro.isNotBlankRequestUrlContains()) {
            predicates.add(
                    builder.like(builder.upper(from.get(HttpLogging_.requestUrl)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getRequestUrlContains())));
        }

        if (filtro.isNotBlankApiClassNameContains()) {
            predicates.add(
                    builder.like(builder.upper(from.get(HttpLogging_.apiClassName)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getApiClassNameContains())));
        }

        if (filtro.isNotBlankApiMethodNameContains()) {
            predicates.add(
                    builder.like(builder.upper(from.get(HttpLogging_.apiMethodName)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getApiMethodNameContains())));
        }
    }

}
