/*
 * Turns a PropostaFilter into Criteria predicates appended to the caller's list. Direct fields
 * become predicates on the proposta root. The nested representante, lead, condicaoPagamento,
 * regional and item filters are each handed to their own predicate builder, over a join from
 * SqlUtil.getOrCreateJoin, but only when that nested filter exists and has at least one field set.
 * A nested filter with every field null therefore adds neither a join nor a condition. Unlike the
 * ProdutoGrupo version, the filter is never modified.
 */
package com.talmevel.plataforma.repository.proposta;

import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.Proposta_;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoPredicate;
import com.talmevel.plataforma.repository.lead.LeadPredicate;
import com.talmevel.plataforma.repository.propostaitem.PropostaItemPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class PropostaPredicate {

    private PropostaPredicate() {
    }

    /**
     * If any argument is null, nothing is added.
     */
    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, Proposta> from, PropostaFilter filter) {
        if (predicates != null && builder != null && from != null && filter != null) {
            // Deleted proposals are excluded only when isIgnoreDeleted is true. In SQL, equality
            // with FALSE also drops rows whose deleted column is null.
            if (filter.isIgnoreDeleted()) {
                predicates.add(builder.equal(from.get(Proposta_.deleted), Boolean.FALSE));
            }
            if (filter.getId() != null) {
                predicates.add(builder.equal(from.get(Proposta_.id), filter.getId()));
            }
            // Several statuses are matched with IN. A null or empty collection adds nothing, so
            // every status matches.
            if (EmptyUtil.isNotEmpty(filter.getStatus())) {
                predicates.add(from.get(Proposta_.status).in(filter.getStatus()));
            }
            // The isNotAllFieldsNull check keeps an empty nested filter from adding a join that
            // could change the results.
            if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
                RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Proposta_.representante),
                        filter.getRepresentante());
            }
            if (filter.getLead() != null && filter.getLead().isNotAllFieldsNull()) {
                LeadPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Proposta_.lead), filter.getLead());
            }
            if (filter.getCondicaoPagamento() != null && filter.getCondicaoPagamento().isNotAllFieldsNull()) {
                CondicaoPagamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Proposta_.condicaoPagamento),
                        filter.getCondicaoPagamento());
            }
            if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
                RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Proposta_.regional),
                        filter.getRegional());
            }
            // The item filter is mapped to the itens attribute. Its conditions are ANDed with
            // those on the other joins.
            if (filter.getPropostaItems() != null && filter.getPropostaItems().isNotAllFieldsNull()) {
                PropostaItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Proposta_.itens),
                        filter.getPropostaItems());
            }
        }
    }

}
