/*
 * Turns an AlcadaAprovacaoFilter into JPA Criteria predicates by appending one to the caller's
 * list for each criterion that is set, and leaves how they are combined to the caller. Criteria
 * for aprovador and solicitacao go to their own predicate builders over joins from
 * SqlUtil.getOrCreateJoin, so those nested filters add to the same list.
 */
package com.talmevel.plataforma.repository.alcadaaprovacao;

import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.entity.AlcadaAprovacao_;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.repository.aprovador.AprovadorPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class AlcadaAprovacaoPredicate {

    private AlcadaAprovacaoPredicate() {
    }

    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, AlcadaAprovacao> from,
                             AlcadaAprovacaoFilter filter) {
        // Any null argument makes the call a no-op and leaves the list unchanged.
        if (predicates == null || builder == null || from == null || filter == null) return;

        // When this is set, only rows whose deleted column is false are matched.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(AlcadaAprovacao_.deleted), false));
        }
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(AlcadaAprovacao_.id), filter.getId()));
        }
        // status, notStatus and tiposStatus are independent, so setting several appends several
        // predicates: status A with tiposStatus {A, B} adds both an equality test and an IN test.
        if (filter.getStatus() != null) {
            predicates.add(builder.equal(from.get(AlcadaAprovacao_.status), filter.getStatus()));
        }
        if (filter.getNotStatus() != null) {
            predicates.add(builder.notEqual(from.get(AlcadaAprovacao_.status), filter.getNotStatus()));
        }
        if (EmptyUtil.isNotEmpty(filter.getTiposStatus())) {
            predicates.add(from.get(AlcadaAprovacao_.status).in(filter.getTiposStatus()));
        }
        // The join is requested only when the nested filter has at least one field set, so an
        // empty nested filter adds neither a join nor predicates.
        if (filter.getAprovador() != null && filter.getAprovador().isNotAllFieldsNull()) {
            AprovadorPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, AlcadaAprovacao_.aprovador),
                    filter.getAprovador());
        }
        if (filter.getSolicitacao() != null && filter.getSolicitacao().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, AlcadaAprovacao_.solicitacao),
                    filter.getSolicitacao());
        }
    }

}
