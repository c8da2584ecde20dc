/*
 * Turns the set fields of a ClienteCanalFilter into JPA criteria predicates and appends them to a
 * list the caller owns; joining them and running the query are left to the caller. Each field is
 * checked on its own. A field that is null or blank adds nothing, so a filter whose fields are all
 * unset and whose ignoreDeleted is false adds no predicate at all.
 */
package com.talmevel.plataforma.repository.clientecanal;

import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.entity.ClienteCanal_;
import com.talmevel.plataforma.filter.ClienteCanalFilter;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Translates a ClienteCanalFilter into JPA criteria predicates appended to a caller-owned list;
 * every predicate is meant to be ANDed by the caller.
 */
public final class ClienteCanalPredicate {

    /**
     * Private so the class cannot be instantiated from outside; build keeps no state between
     * calls.
     */
    private ClienteCanalPredicate() {
    }

    /**
     * Any null argument makes this a no-op, so the caller's query gets no restrictions from it
     * rather than failing.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder,
                             final From<?, ClienteCanal> from, final ClienteCanalFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.isIgnoreDeleted()) {
            // Coalescing deletado to false makes rows with a null flag count as not deleted, so
            // those rows stay in the result.
            predicates.add(builder.equal(builder.coalesce(from.get(ClienteCanal_.deletado), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ClienteCanal_.id), filter.getId()));
        }
        if (EmptyUtil.isNotEmpty(filter.getIdsIn())) {
            // Skipped when EmptyUtil reports the collection empty, so an empty list restricts
            // nothing instead of producing an empty IN.
            predicates.add(from.get(ClienteCanal_.id).in(filter.getIdsIn()));
        }
        if (filter.getId_ZSN010() != null) {
            predicates.add(builder.equal(from.get(ClienteCanal_.id_ZSN010), filter.getId_ZSN010()));
        }
        if (StringUtils.isNotBlank(filter.getCodigo_ZSN010())) {
            // StringUtils treats null, empty and whitespace-only text as blank, and blank text
            // adds nothing. Otherwise the column is upper-cased and matched with LIKE against the
            // pattern SqlUtil builds from the input.
            predicates.add(builder.like(builder.upper(from.get(ClienteCanal_.codigo_ZSN010)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_ZSN010())));
        }
        if (StringUtils.isNotBlank(filter.getCodigo_ZSN010Equals())) {
            // Unlike the LIKE above, this is a plain equality, and neither side is upper-cased.
            predicates.add(builder.equal(from.get(ClienteCanal_.codigo_ZSN010), filter.getCodigo_ZSN010Equals()));
        }
        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(builder.like(builder.upper(from.get(ClienteCanal_.nome)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
        }
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(ClienteCanal_.descricao)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }
        if (filter.getBloqueado() != null) {
            // A null bloqueado is read as false, so asking for false also returns rows whose flag
            // was never set.
            predicates.add(builder.equal(builder.coalesce(from.get(ClienteCanal_.bloqueado), false), filter.getBloqueado()));
        }
    }

}
