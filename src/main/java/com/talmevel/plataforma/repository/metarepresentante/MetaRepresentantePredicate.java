/*
 * Turns a MetaRepresentanteFilter into JPA criteria predicates. It adds one equality test for each
 * filter field that is set and skips fields left null or blank. The nested regional and
 * representante filters go to their own predicate builders, over a join from the same From, so
 * their conditions land in the same list. The caller decides how that list is combined.
 */
package com.talmevel.plataforma.repository.metarepresentante;

import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.MetaRepresentante_;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MetaRepresentantePredicate {

    private MetaRepresentantePredicate() {}

    /**
     * From is generic so these rules can run on a query root or on a join reached from another
     * entity.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, final From<?, MetaRepresentante> from, final MetaRepresentanteFilter filter) {
        // A null argument adds nothing and leaves the caller's list as it was.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // Rows whose deleted column is null are also left out, because an SQL equality against
        // null is never true.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(MetaRepresentante_.deleted), Boolean.FALSE));
        }
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(MetaRepresentante_.id), filter.getId()));
        }
        if (filter.getId_SZW010() != null) {
            predicates.add(builder.equal(from.get(MetaRepresentante_.id_SZW010), filter.getId_SZW010()));
        }
        if (filter.getAno() != null) {
            predicates.add(builder.equal(from.get(MetaRepresentante_.ano), filter.getAno()));
        }

        if (filter.getTipo() != null) {
            predicates.add(builder.equal(from.get(MetaRepresentante_.tipo), filter.getTipo()));
        }

        if (filter.getSyncTotvs() != null) {
            predicates.add(builder.equal(from.get(MetaRepresentante_.syncTotvs), filter.getSyncTotvs()));
        }

        if (StringUtils.isNotBlank(filter.getCadastradoPor())) {
            // Matches without regard to case: a filter value of " ana " becomes "ANA" and is
            // compared with the upper-cased column, which comes from the Auditoria metamodel.
            predicates.add(builder.equal(builder.upper(from.get(Auditoria_.cadastradoPor)), filter.getCadastradoPor().toUpperCase().trim()));
        }

        // A nested filter that is present but has every field null adds neither a join nor a
        // condition.
        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, MetaRepresentante_.regional), filter.getRegional());
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, MetaRepresentante_.representante), filter.getRepresentante());
        }
    }

}
