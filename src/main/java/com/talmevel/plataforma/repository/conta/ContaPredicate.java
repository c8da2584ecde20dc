/*
 * Turns a ContaFilter into JPA Criteria conditions on Conta and appends each one to a list owned
 * by the caller. For the user and regional links it obtains a join from SqlUtil and hands it to
 * that entity's own predicate builder, so nested filters add conditions on the joined side.
 * Nothing is combined here: the caller decides how the collected predicates are joined, and
 * ContaRepositoryImpl passes them to where, which ANDs them.
 */
package com.talmevel.plataforma.repository.conta;

import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.Conta_;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

/**
 * Static helper that turns a ContaFilter into Criteria predicates for Conta, appending them to
 * the caller's list.
 */
public final class ContaPredicate {

    private ContaPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Conta> from, final ContaFilter filter) {
        // Any null argument makes this a no-op rather than an error, and the list stays as it was.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Conta_.id), filter.getId()));
        }

        // An empty set adds nothing, since an empty IN would match no row.
        if (EmptyUtil.isNotEmpty(filter.getTipos())) {
            predicates.add(from.get(Conta_.tipo).in(filter.getTipos()));
        }

        // The join is requested only when the nested filter has some field set, so a user filter
        // whose fields are all null adds no join and no condition.
        if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {
            UsuarioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Conta_.usuario), filter.getUsuario());
        }

        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Conta_.regional), filter.getRegional());
        }
    }

}
