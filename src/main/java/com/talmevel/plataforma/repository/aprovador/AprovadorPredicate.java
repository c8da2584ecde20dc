/*
 * Turns an AprovadorFilter into JPA Criteria predicates and appends them to a list the caller
 * owns, one predicate for each filled filter field. The usuario and regional sub-filters go to
 * their own predicate builders, applied on a join from the same From. The caller passes the
 * finished list to the query's where clause, where JPA combines the predicates with AND. A field
 * left null adds nothing.
 */
package com.talmevel.plataforma.repository.aprovador;

import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.Aprovador_;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class AprovadorPredicate {

    private AprovadorPredicate() {

    }

    /**
     * Returns without touching the list if any argument is null, so a null filter adds no
     * restriction instead of failing.
     */
    public static void build(final List<Predicate> predicates,
                             final CriteriaBuilder builder,
                             final From<?, Aprovador> from,
                             final AprovadorFilter filtro) {
        // verificando condições mandatórias
        if ((predicates == null) || (builder == null) || (from == null) || (filtro == null)) {
            return;
        }

        // montando a condição para filtrar registros ativos
        if (filtro.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(Aprovador_.deleted), false));
        }

        // Para filtrar pelo id
        if (filtro.getId() != null) {
            predicates.add( builder.equal(from.get(Aprovador_.id),
                    filtro.getId() ) );
        } // if

        if (filtro.getIdLike() != null) {
            // The numeric id is cast to a string so a text pattern can be compared with LIKE, and
            // SqlUtil prepares that pattern from idLike before the comparison.
            predicates.add( builder.like(from.get(Aprovador_.id).as(String.class),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getIdLike())) );
        } // if

        if (filtro.getNivel() != null) {
            predicates.add(builder.equal(from.get(Aprovador_.nivel),
                filtro.getNivel()));
        } // if

        // nivelAte is an inclusive upper bound and can combine with nivel: nivel 2 with nivelAte 3
        // keeps level 2 rows, while nivel 4 with nivelAte 3 matches nothing.
        if (filtro.getNivelAte() != null) {
            predicates.add(builder.lessThanOrEqualTo(from.get(Aprovador_.nivel),
                filtro.getNivelAte()));
        } // if

        if (filtro.getTipo() != null) {
            predicates.add(builder.equal(from.get(Aprovador_.tipo), filtro.getTipo()));
        }

        // tipo and tipos both apply when both are set, so a tipo outside the tipos collection
        // yields no rows, and a tipos collection that EmptyUtil reports as empty adds no IN
        // clause.
        if (EmptyUtil.isNotEmpty(filtro.getTipos())) {
            predicates.add(from.get(Aprovador_.tipo).in(filtro.getTipos()));
        }

        // verificando o join do relacionamento
        if ((filtro.getUsuario() != null) && (filtro.getUsuario().isNotAllFieldsNull())) {
            // The sub-filter is joined only when isNotAllFieldsNull reports a filled field, and
            // its predicates go into the same list, so they are ANDed with the Aprovador
            // conditions.
            UsuarioPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, Aprovador_.usuario),
                    filtro.getUsuario());
        } // if

        // verificando o join do relacionamento
        if ((filtro.getRegional() != null) && (filtro.getRegional().isNotAllFieldsNull())) {
            RegionalPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, Aprovador_.regional),
                    filtro.getRegional());
        } // if

    }

}
