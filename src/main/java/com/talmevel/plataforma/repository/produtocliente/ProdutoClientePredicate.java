/*
 * Translates a ProdutoClienteFilter into Criteria predicates and appends them to a list the caller
 * owns, so the caller decides how they are combined into the query. Nested cliente and produto
 * filters are handed to ClientePredicate and ProdutoPredicate over joins obtained through
 * SqlUtil.getOrCreateJoin, and those helpers append to the same list.
 */
package com.talmevel.plataforma.repository.produtocliente;

import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.entity.ProdutoCliente_;
import com.talmevel.plataforma.filter.ProdutoClienteFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a ProdutoClienteFilter into Criteria predicates for ProdutoCliente,
 * appending them to the caller's list.
 */
public final class ProdutoClientePredicate {

    private ProdutoClientePredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ProdutoCliente> from, final ProdutoClienteFilter filter) {
        // Any null argument makes this a no-op and leaves the list unchanged.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deletado column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(ProdutoCliente_.deletado), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(ProdutoCliente_.id), filter.getId()));
        }

        // With produtoPorCodigoOuEam set and both values given, either one matching is enough;
        // otherwise each given value must match.
        if (filter.isProdutoPorCodigoOuEam() && StringUtils.isNoneBlank(filter.getEan(), filter.getCodigo())) {
            // For example, ean " 789 " and codigo "A1" give ean = '789' OR codigo = 'A1'; both
            // values are trimmed before comparison.
            predicates.add(builder.or(
                    builder.equal(from.get(ProdutoCliente_.ean), filter.getEan().trim()),
                    builder.equal(from.get(ProdutoCliente_.codigo), filter.getCodigo().trim())
            ));
        } else {
            // Reached when the flag is off or either value is blank; with only ean given, only the
            // ean test is added.
            if (StringUtils.isNotBlank(filter.getEan())) {
                predicates.add(builder.equal(from.get(ProdutoCliente_.ean), filter.getEan().trim()));
            }

            if (StringUtils.isNotBlank(filter.getCodigo())) {
                predicates.add(builder.equal(from.get(ProdutoCliente_.codigo), filter.getCodigo().trim()));
            }
        }

        // isNotAllFieldsNull skips the join when the nested cliente filter carries no criteria, so
        // an empty one adds nothing.
        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoCliente_.cliente), filter.getCliente());
        }

        if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
            // Same guard for the produto side; ProdutoPredicate appends its own predicates to the
            // caller's list.
            ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoCliente_.produto), filter.getProduto());
        }
    }

}
