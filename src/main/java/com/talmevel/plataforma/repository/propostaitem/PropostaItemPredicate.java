/*
 * Turns a PropostaItemFilter into JPA Criteria predicates and appends them to a list the caller
 * owns. build first adds the item's own conditions through simple. Then, for the nested proposta
 * and produto filters that have at least one field set, it joins to that association and hands the
 * join to PropostaPredicate or ProdutoPredicate, which add their conditions to the same list. The
 * caller decides how the collected predicates are combined.
 */
package com.talmevel.plataforma.repository.propostaitem;

import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.entity.PropostaItem_;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class PropostaItemPredicate {
    private PropostaItemPredicate() {
    }

    /**
     * If any argument is null, this returns at once and the list is left unchanged, so a null
     * filter adds no conditions at all.
     */
    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, PropostaItem> from, PropostaItemFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        simple(predicates, builder, from, filter);

        // A nested filter whose fields are all null is skipped, so neither getOrCreateJoin nor the
        // nested builder is called for it.
        if (filter.getProposta() != null &&
                filter.getProposta().isNotAllFieldsNull()) {

            PropostaPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, PropostaItem_.proposta),
                    filter.getProposta()
            );
        }

        if (filter.getProduto() != null &&
                filter.getProduto().isNotAllFieldsNull()) {

            ProdutoPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, PropostaItem_.produto),
                    filter.getProduto()
            );
        }

    }

    /**
     * Unlike build, this method does no null checks, so direct callers must pass non-null
     * arguments.
     */
    public static void simple(List<Predicate> predicates, CriteriaBuilder builder, From<?, PropostaItem> from, PropostaItemFilter filter) {
        // With ignoreDeleted set, only rows whose deleted flag is false are kept.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(
                    from.get(PropostaItem_.deleted),
                    false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(
                    from.get(PropostaItem_.id),
                    filter.getId()
            ));
        }
    }
}
