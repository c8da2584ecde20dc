/*
 * Translates a ClienteSegmentoFilter into JPA Criteria predicates and appends them to a list the
 * caller owns; the caller then applies the whole list together in a WHERE clause. Each non-empty
 * filter field adds one restriction on the segment's own columns. A populated nested canal filter
 * is handed to ClienteCanalPredicate against a join on the canal association, so channel criteria
 * land in the same list.
 */
package com.talmevel.plataforma.repository.clientesegmento;

import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.entity.ClienteSegmento_;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.repository.clientecanal.ClienteCanalPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ClienteSegmentoPredicate {

    /**
     * Private constructor: the class offers only the static build method.
     */
    private ClienteSegmentoPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder,
                             final From<?, ClienteSegmento> from, final ClienteSegmentoFilter filter) {
        // Any null argument adds nothing, so the caller's query is left unrestricted rather than
        // failing.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        /*-------------------
                CAMPOS
         --------------------*/
        if (filter.isIgnoreDeleted()) {
            // A null deletado is coalesced to false, so rows that never had the flag set still
            // count as not deleted.
            predicates.add(builder.equal(builder.coalesce(from.get(ClienteSegmento_.deletado), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ClienteSegmento_.id), filter.getId()));
        }
        if (EmptyUtil.isNotEmpty(filter.getIdsIn())) {
            predicates.add(from.get(ClienteSegmento_.id).in(filter.getIdsIn()));
        }
        if (filter.getId_ZSG010() != null) {
            predicates.add(builder.equal(from.get(ClienteSegmento_.id_ZSG010), filter.getId_ZSG010()));
        }
        // Match against the upper-cased column; this and the exact-match check below are
        // independent, so setting both requires both to hold.
        if (StringUtils.isNotBlank(filter.getCodigo_ZSG010())) {
            predicates.add(builder.like(builder.upper(from.get(ClienteSegmento_.codigo_ZSG010)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_ZSG010())));
        }
        if (StringUtils.isNotBlank(filter.getCodigo_ZSG010Equals())) {
            predicates.add(builder.equal(from.get(ClienteSegmento_.codigo_ZSG010), filter.getCodigo_ZSG010Equals()));
        }
        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(builder.like(builder.upper(from.get(ClienteSegmento_.nome)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
        }
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(ClienteSegmento_.descricao)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }
        if (filter.getBloqueado() != null) {
            // A null bloqueado is read as false: filtering with false also returns unset rows,
            // while true returns only rows stored as true.
            predicates.add(builder.equal(builder.coalesce(from.get(ClienteSegmento_.bloqueado), false), filter.getBloqueado()));
        }

        /*-------------------
              REFERÊNCIAS
         --------------------*/
        if (filter.getCanal() != null && filter.getCanal().isNotAllFieldsNull()) {
            ClienteCanalPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(from, ClienteSegmento_.canal), filter.getCanal());
        }
    }

}
