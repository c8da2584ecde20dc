/*
 * Adds one Criteria predicate for each criterion a LaudoFilter has set, appending to a list the
 * caller owns and later passes to where(). Besides plain field checks, it can require that a laudo
 * is fully judged or has nothing approved, and it sends pre-note and solicitacao criteria to their
 * own predicate helpers on joins taken from SqlUtil.
 */
package com.talmevel.plataforma.repository.laudo;

import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.Laudo_;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

/**
 * Static helper that turns a LaudoFilter into Criteria predicates for Laudo, appending them to the
 * caller's list.
 */
public final class LaudoPredicate {

    private LaudoPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Laudo> from, final LaudoFilter filter) {
        // With any null argument nothing is appended, so the caller's query stays unrestricted by
        // this call.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deletado column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Laudo_.deletado), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Laudo_.id), filter.getId()));
        }

        if (filter.getIdLike() != null) {
            // The id is cast to text so it can be matched by its digits, for example a filter of
            // 12 matching ids 12, 312 or 1205 when the pattern from SqlUtil surrounds it with
            // percent signs.
            predicates.add(builder.like(from.get(Laudo_.id).as(String.class),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getIdLike())));
        }

        // A null or empty status list adds no predicate; otherwise the status must be one of the
        // listed values.
        if (EmptyUtil.isNotEmpty(filter.getStatus())) {
            predicates.add(from.get(Laudo_.status).in(filter.getStatus()));
        }

        // Complete: every item was judged, so approved plus rejected equals the total.
        if (filter.isValidarCompleto()) {
            // Example: total 10, approved 7, rejected 3 gives 10 = 7 + 3 and matches. Nulls count
            // as 0, so total 4 with approved null and rejected 4 also matches.
            predicates.add(builder.equal(
                    builder.coalesce(from.get(Laudo_.quantidadeTotal), 0),
                    builder.sum(
                            builder.coalesce(from.get(Laudo_.quantidadeAprovada), 0),
                            builder.coalesce(from.get(Laudo_.quantidadeReprovada), 0)
                    )
            ));
        }

        // Rejected: nothing was approved.
        if (filter.isValidarReprovado()) {
            // A null approved count counts as 0 and matches; with validarCompleto as well, only
            // laudos whose items were all rejected remain.
            predicates.add(builder.equal(builder.coalesce(from.get(Laudo_.quantidadeAprovada), 0), 0));
        }

        // A nested filter with no field set adds nothing and does not reach getOrCreateJoin.
        if (filter.getPreNota() != null && filter.getPreNota().isNotAllFieldsNull()) {
            PreNotaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Laudo_.preNota), filter.getPreNota());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Laudo_.solicitacoes), filter.getSolicitacoes());
        }
    }

}
