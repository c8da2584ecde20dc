/*
 * Adds equality restrictions for a ClienteLigSocio query to a predicate list the caller owns.
 * idCliente and idSocio are matched inside the embedded composite id, and qualificacao is matched
 * directly. Only fields set on the filter add a predicate.
 */
package com.talmevel.plataforma.repository.clienteligsocio;

import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.entity.ClienteLigSocio_;
import com.talmevel.plataforma.entity.key.ClienteLigSocioKey_;
import com.talmevel.plataforma.filter.ClienteLigSocioFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class ClienteLigSocioPredicate {

    private ClienteLigSocioPredicate() {

    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder,
                             final From<?, ClienteLigSocio> from, final ClienteLigSocioFilter filter) {
        // Any null argument makes the call a no-op. The list is only ever appended to, so other
        // builders can add to the same list. A filter with every field null adds nothing and
        // leaves the query unrestricted.
        if (predicates == null || builder == null || from == null || filter == null) return;

        if (filter.getIdCliente() != null) {
            predicates.add(builder.equal(from.get(ClienteLigSocio_.id).get(ClienteLigSocioKey_.idCliente), filter.getIdCliente()));
        }
        if (filter.getIdSocio() != null) {
            predicates.add(builder.equal(from.get(ClienteLigSocio_.id).get(ClienteLigSocioKey_.idSocio), filter.getIdSocio()));
        }
        if (filter.getQualificacao() != null) {
            predicates.add(builder.equal(from.get(ClienteLigSocio_.qualificacao), filter.getQualificacao()));
        }
    }
}
