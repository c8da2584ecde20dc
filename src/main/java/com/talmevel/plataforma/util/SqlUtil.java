package com.talmevel.plataforma.util;

import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.SetJoin;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.data.domain.Pageable;

@NullMarked
public final class SqlUtil {

    private static final String LIKE_OPERATOR = "%";

    private static final Pattern DOT_PATTERN = Pattern.compile("\\.");

    private SqlUtil() {
    }

    /**
     * Turns a Spring page into JPA offsets: page 3 of size 20 starts at row 60 and reads at most
     * 20 rows.
     */
    public static <T> @Nullable TypedQuery<T> addPageQuery(@Nullable TypedQuery<T> query, @Nullable Pageable pageable) {
        if (query == null || pageable == null) {
            return query;
        }
        final int paginaAtual = pageable.getPageNumber();
        final int totalRegistrosPorPagina = pageable.getPageSize();
        // int multiplication; very large page numbers times size can overflow.
        int primeiroRegistroDaPagina    = paginaAtual * totalRegistrosPorPagina;

        query.setFirstResult(primeiroRegistroDaPagina);
        query.setMaxResults(totalRegistrosPorPagina);

        return query;
    }

    public static String wrapWithPercentAndNormalizeUpperCaseZeroLeft(@Nullable Object obj, int zeros) {
        return obj == null ? "" : wrapWithPercentAndNormalizeUpperCaseZeroLeft(obj.toString(), zeros);
    }

    public static String wrapWithPercentAndNormalizeUpperCaseZeroLeft(@Nullable String str, int zeros) {
        if (str == null || str.isBlank()) {
            return "";
        }

        // Pads to the left with '0' up to zeros characters after trimming; a longer value is not
        // cut.
        String normalizedLeftPadValue = StringUtils.leftPad(str.trim().toUpperCase(), zeros, "0");

        // If the value already starts or ends with '%', it is returned as given, so a caller's own
        // pattern is kept.
        return !normalizedLeftPadValue.startsWith(LIKE_OPERATOR) && !normalizedLeftPadValue.endsWith(LIKE_OPERATOR)
                ? LIKE_OPERATOR + normalizedLeftPadValue + LIKE_OPERATOR
                : normalizedLeftPadValue;
    }

    public static String wrapWithPercentAndNormalizeUpperCase(@Nullable Object o) {
        return o == null ? "" : wrapWithPercentAndNormalizeUpperCase(o.toString());
    }

    public static String wrapWithPercentAndNormalizeUpperCase(@Nullable String str) {
        // Unlike the zero-padded variant, uppercasing happens before trimming; wrapWithPercent
        // trims afterwards.
        return str == null || str.isBlank() ? "" : wrapWithPercent(str.toUpperCase());
    }

    public static String wrapWithPercent(@Nullable Object o) {
        return o == null ? "" : wrapWithPercent(o.toString());
    }

    public static String wrapWithPercent(@Nullable String str) {
        if (str == null || str.isBlank()) {
            return "";
        }
        String normalizedValue = str.trim();
        // Only adds '%' when neither end already has one; "%ab" stays "%ab" and is not made
        // "%ab%".
        return !normalizedValue.startsWith(LIKE_OPERATOR) && !normalizedValue.endsWith(LIKE_OPERATOR)
                ? LIKE_OPERATOR + normalizedValue + LIKE_OPERATOR
                : normalizedValue;
    }

    public static String normalizeUpperCase(@Nullable String str) {
        return str != null && !str.isBlank() ? str.trim().toUpperCase() : "";
    }

    /**
     * Retorna o join da base com o atributo informado, usando left join<br/>
     * Caso a base ja possua o join, ele e devolvido; caso contrario, e criado
     *
     * @param base          base do join
     * @param singularJoins atributo do join
     * @param <T>           base do join
     * @param <J>           target do join
     * @return join existente ou criado para o atributo na base
     */
    public static <T, J> Join<T, J> getOrCreateJoin(From<?, T> base, SingularAttribute<T, J> singularJoins) {
        return getOrCreateJoin(base, singularJoins, JoinType.LEFT);
    }

    /**
     * Retorna o join da base com o atributo informado<br/>
     * Caso a base ja possua o join, ele e devolvido; caso contrario, e criado com o tipo informado
     *
     * @param base          base do join
     * @param singularJoins atributo do join
     * @param joinType      tipo do Join se left right inner etc
     * @param <T>           base do join
     * @param <J>           target do join
     * @return join existente ou criado para o atributo na base
     */
    public static <T, J> Join<T, J> getOrCreateJoin(From<?, T> base, SingularAttribute<T, J> singularJoins, JoinType joinType) {
        Join<T, J> join = getJoin(base, singularJoins);

        return join != null ? join : base.join(singularJoins, joinType);
    }

    public static <T, J> @Nullable Join<T, J> getJoin(From<?, T> base, SingularAttribute<T, J> singularJoins) {
        Set<Join<T, ?>> joins = base.getJoins();

        // Empty or null join set means no reuse is possible, so the caller creates a new join.
        if (!EmptyUtil.isNotEmpty(joins)) {
            return null;
        }

        for (Join<T, ?> j : joins) {
            // Matches on attribute only, so the first existing join for it is reused whatever its
            // join type.
            if (j.getAttribute().equals(singularJoins)) {
                //noinspection unchecked
                return (Join<T, J>) j;
            }
        }
        return null;
    }

    /**
     * Retorna o join da base com o atributo informado, usando left join<br/>
     * Caso a base ja possua o join, ele e devolvido; caso contrario, e criado
     *
     * @param base     base do join
     * @param setAttribute atributo do join
     * @param <T>      base do join
     * @param <J>      target do join
     * @return join existente ou criado para o atributo na base
     */
    public static <T, J> SetJoin<T, J> getOrCreateJoin(From<?, T> base, SetAttribute<T, J> setAttribute) {
        SetJoin<T, J> setJoin = getJoin(base, setAttribute);

        // Set joins created here are always LEFT; there is no overload taking a join type.
        return setJoin != null ? setJoin : base.join(setAttribute, JoinType.LEFT);
    }

    public static <T, J> @Nullable SetJoin<T, J> getJoin(From<?, T> base, SetAttribute<T, J> setAttribute) {
        Set<Join<T, ?>> joins = base.getJoins();

        if (!EmptyUtil.isNotEmpty(joins)) {
            return null;
        }

        for (Join<T, ?> j : joins) {
            if (j.getAttribute().equals(setAttribute)) {
                //noinspection unchecked
                return (SetJoin<T, J>) j;
            }
        }
        return null;
    }

    /**
     * Recupera o path do campo especificado de forma dinamica, criando joins caso o
     * campo especificado seja composto como, por exemplo, entidade.relacao
     *
     * @param from  objeto base do select
     * @param field caminho do atributo, separado por pontos
     * @return retorna o path do atributo a partir dos joins criados
     */
    public static Path<?> getPath(From<?, ?> from, String field) {
        // Each segment but the last becomes a new inner join by name, with no reuse of existing
        // joins, so repeated calls add duplicate joins.
        String[] fieldPath = DOT_PATTERN.split(field);
        for (int i = 0; i < fieldPath.length - 1; i++) {
            from = from.join(fieldPath[i]);
        }

        return from.get(fieldPath[fieldPath.length - 1]);
    }

}
