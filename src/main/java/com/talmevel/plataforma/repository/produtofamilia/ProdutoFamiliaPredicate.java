/*
 * Turns a ProdutoFamiliaFilter into JPA Criteria predicates appended to a list the caller owns,
 * which the caller then combines into one WHERE clause. simple adds restrictions on the family's
 * own columns. build calls simple first, then delegates to the group, representative and client
 * predicate builders over joins obtained from SqlUtil. simple also moves group ids parsed from a
 * JSON string into the filter's grupos sub-filter, so it must run before build checks that
 * sub-filter for the group join.
 */
package com.talmevel.plataforma.repository.produtofamilia;

import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.repository.produtofamiliacliente.ProdutoFamiliaClientePredicate;
import com.talmevel.plataforma.repository.produtofamiliarepresentante.ProdutoFamiliaRepresentantePredicate;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class ProdutoFamiliaPredicate {

    private ProdutoFamiliaPredicate() {
        super();
    }

    @SuppressWarnings("Duplicates")
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, From<?, ProdutoFamilia> from, ProdutoFamiliaFilter filter) {

        // Any null argument leaves the list untouched instead of failing, so a null filter adds no
        // restriction at all.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // Must come before the grupos check below: simple may create and fill filter.getGrupos()
        // from the JSON field, and that is what lets those ids reach the group join.
        simple(predicates, builder, from, filter);

        // Grupos de Produtos
        if (filter.getGrupos() != null && filter.getGrupos().isNotAllFieldsNull()) {
            // Each sub-builder runs only when its sub-filter has at least one non-null field, so
            // an empty sub-filter never causes build to request a join.
            ProdutoGrupoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoFamilia_.grupos), filter.getGrupos());
        }

        // Representantes por Familia
        if (filter.getFamiliaRepresentante() != null && filter.getFamiliaRepresentante().isNotAllFieldsNull()) {
            ProdutoFamiliaRepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoFamilia_.representantes), filter.getFamiliaRepresentante());
        }


        // Clientes por Familia
        if (filter.getFamiliaCliente() != null && filter.getFamiliaCliente().isNotAllFieldsNull()) {
            ProdutoFamiliaClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoFamilia_.clientes), filter.getFamiliaCliente());
        }

    }

    @SuppressWarnings("Duplicates")
    public static void simple(final List<Predicate> predicates, final CriteriaBuilder builder, From<?, ProdutoFamilia> from, ProdutoFamiliaFilter filter) {

        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ProdutoFamilia_.id), filter.getId()));
        }

        if (filter.getIdNotEquals() != null) {
            predicates.add(builder.notEqual(from.get(ProdutoFamilia_.id), filter.getIdNotEquals()));
        }

        // ids
        if (EmptyUtil.isNotEmpty(filter.getIds())) {
            predicates.add(from.get(ProdutoFamilia_.id).in(filter.getIds()));
        }

        // id_ZZF010
        if (filter.getId_ZZF010() != null) {
            predicates.add(builder.equal(from.get(ProdutoFamilia_.id_ZZF010), filter.getId_ZZF010()));
        }

        // codigo_ZZF010
        if (StringUtils.isNotBlank(filter.getCodigo_ZZF010())) {
            // Case-insensitive pattern match: the column is upper-cased in SQL and compared with
            // LIKE against the value SqlUtil derives from the input, and blank input adds nothing.
            predicates.add(builder.like(builder.upper(from.get(ProdutoFamilia_.codigo_ZZF010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_ZZF010())));
        }

        // descricao
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(ProdutoFamilia_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }

        // Bloqueado
        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(from.get(ProdutoFamilia_.bloqueado), filter.getBloqueado()));
        }

        // Grupos de Produtos no Campo Json
        Set<Integer> gruposId = JsonUtil.stringifyToSetId(filter.getGruposSpringify());
        // No predicate is added here. The ids are merged into the grupos sub-filter created by
        // carregarGrupos, and they only become a join restriction when build runs. Calling simple
        // alone therefore leaves this field out of the query but still changes the filter.
        if (EmptyUtil.isNotEmpty(gruposId)) {
            filter.carregarGrupos();
            filter.getGrupos().addIds(gruposId);
        }

    }

}
