/*
 * Turns a ProdutoGrupoFilter into JPA Criteria predicates and appends them to a list the caller
 * supplies, which the repository later ANDs into a where clause. build runs simple first and only
 * then checks the nested familias filter. The order matters because simple can fill that nested
 * filter with ids parsed from familiasStringify, and those ids are turned into predicates over the
 * familias join by ProdutoFamiliaPredicate. simple also mutates the filter it receives.
 */
package com.talmevel.plataforma.repository.produtogrupo;

import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class ProdutoGrupoPredicate {

    private ProdutoGrupoPredicate() {
    }

    /**
     * If any argument is null, nothing is added, so the query is left unrestricted by this filter.
     */
    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, ProdutoGrupo> from, ProdutoGrupoFilter filter) {
        if (predicates != null && builder != null && from != null && filter != null) {
            simple(predicates, builder, from, filter);
            // The check runs after simple so that family ids taken from the JSON string also
            // produce the join and its predicates. An empty nested filter adds no join at all.
            if (filter.getFamilias() != null && filter.getFamilias().isNotAllFieldsNull()) {
                ProdutoFamiliaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoGrupo_.familias), filter.getFamilias());
            }
        }
    }

    /**
     * Has no null guard of its own, so every argument must be non-null. Each field that is set
     * adds one predicate, and unset fields add nothing.
     */
    public static void simple(List<Predicate> predicates, CriteriaBuilder builder, From<?, ProdutoGrupo> from, ProdutoGrupoFilter filter) {
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ProdutoGrupo_.id), filter.getId()));
        }
        if (filter.getIdNotEquals() != null) {
            predicates.add(builder.notEqual(from.get(ProdutoGrupo_.id), filter.getIdNotEquals()));
        }
        if (EmptyUtil.isNotEmpty(filter.getIds())) {
            predicates.add(from.get(ProdutoGrupo_.id).in(filter.getIds()));
        }
        if (filter.getId_SBM010() != null) {
            predicates.add(builder.equal(from.get(ProdutoGrupo_.id_SBM010), filter.getId_SBM010()));
        }
        // Case-insensitive partial match on the upper-cased column. The field below gives an
        // exact, case-sensitive match instead.
        if (StringUtils.isNotBlank(filter.getCodigo_SBM010())) {
            predicates.add(builder.like(builder.upper(from.get(ProdutoGrupo_.codigo_SBM010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_SBM010())));
        }
        if (StringUtils.isNotBlank(filter.getCodigo_SBM010Equals())) {
            predicates.add(builder.equal(from.get(ProdutoGrupo_.codigo_SBM010), filter.getCodigo_SBM010Equals()));
        }
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(ProdutoGrupo_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }
        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(from.get(ProdutoGrupo_.bloqueado), filter.getBloqueado()));
        }

        // An empty or absent set leaves the nested filter untouched. Otherwise carregarFamilias is
        // called before the parsed ids are added to getFamilias().
        Set<Integer> familiasId = JsonUtil.stringifyToSetId(filter.getFamiliasStringify());
        if (EmptyUtil.isNotEmpty(familiasId)) {
            filter.carregarFamilias();
            filter.getFamilias().addIds(familiasId);
        }
    }

}
