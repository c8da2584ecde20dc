package com.talmevel.plataforma.util;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;

import java.time.temporal.TemporalAccessor;

import org.hibernate.query.criteria.HibernateCriteriaBuilder;

/**
 * Criteria expressions that render values in the text formats Protheus expects.
 */
public final class CriteriaUtil {

    private CriteriaUtil() {
    }

    /**
     * "S" for true, "N" for false and "" for null, as TotvsProtheusUtil.toBooleanCustonString.
     */
    public static Expression<String> toBooleanCustonProtheusString(final CriteriaBuilder builder, final Expression<Boolean> valor) {
        // A null valor is neither true nor false in SQL, so it falls through to otherwise and
        // gives "".
        return builder.<String>selectCase()
                .when(builder.isTrue(valor), "S")
                .when(builder.isFalse(valor), "N")
                .otherwise("");
    }

    /**
     * The date as yyyyMMdd text; a null date stays null.
     */
    public static Expression<String> toDataProtheus(final CriteriaBuilder builder, final Expression<? extends TemporalAccessor> data) {
        // The cast needs Hibernate's own builder; a builder from another JPA provider fails here
        // with ClassCastException.
        return ((HibernateCriteriaBuilder) builder).format(data, "yyyyMMdd");
    }
}
