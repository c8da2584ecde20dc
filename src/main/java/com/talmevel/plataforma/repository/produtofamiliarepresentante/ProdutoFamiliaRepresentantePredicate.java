/*
 * Turns a ProdutoFamiliaRepresentanteFilter into JPA criteria predicates appended to a list the
 * caller owns; each set field adds a predicate. Representative id criteria are not compiled here.
 * They are written into the nested representante filter, which build mutates, and
 * RepresentantePredicate applies that filter on a join of the representante association. The
 * nested filter therefore still holds those ids after the call.
 */
package com.talmevel.plataforma.repository.produtofamiliarepresentante;

import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante_;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import static java.lang.Boolean.FALSE;

public final class ProdutoFamiliaRepresentantePredicate {

    private ProdutoFamiliaRepresentantePredicate() {
        //Nothing to do
    }

    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, ProdutoFamiliaRepresentante> from,
                             ProdutoFamiliaRepresentanteFilter filter) {

        // If any argument is null the call does nothing and adds no restriction.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deletado counts as false, so such rows are kept.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(builder.coalesce(from.get(ProdutoFamiliaRepresentante_.deletado), false), FALSE)
            );
        }
        if (filter.getIdProdutoFamilia() != null) {
            predicates.add(builder.equal(from.get(ProdutoFamiliaRepresentante_.produtoFamilia).get(ProdutoFamilia_.id), filter.getIdProdutoFamilia()));
        }
        // A null bloqueado counts as false; filtering for false also matches null rows.
        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(ProdutoFamiliaRepresentante_.bloqueado), false), filter.getBloqueado()));
        }
        if (filter.getBloqueadoNotEquals() != null) {
            predicates.add(builder.notEqual(builder.coalesce(from.get(ProdutoFamiliaRepresentante_.bloqueado), false), filter.getBloqueadoNotEquals()));
        }
        if (filter.getIdRepresentante() != null) {
            // carregarRepresentante runs first because the next line dereferences
            // getRepresentante() directly. The id is then matched as the representative's
            // idUsuario.
            filter.carregarRepresentante();
            filter.getRepresentante().setIdUsuario(filter.getIdRepresentante());
        }
        if (filter.getIdRepresentanteNotEquals() != null) {
            // Same preparation as above, so the exclusion also goes through the nested filter, as
            // idUsuarioNotEqual.
            filter.carregarRepresentante();
            filter.getRepresentante().setIdUsuarioNotEqual(filter.getIdRepresentanteNotEquals());
        }
        // Must come after the two id blocks so that the values copied into the nested filter are
        // included when it is passed to RepresentantePredicate.
        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoFamiliaRepresentante_.representante), filter.getRepresentante());
        }

    }

}
