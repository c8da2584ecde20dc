/*
 * Translates a TabelaPrecoB2bFilter into JPA Criteria predicates and appends them to a list owned
 * by the caller. The repository implementation later passes that list to where(), so all of the
 * predicates are combined with AND. Plain fields of the filter become equality, LIKE or IN
 * conditions on the given path. Each nested sub-filter is delegated to the predicate builder of
 * the related entity, on a join of that relation. Because build accepts any From and not only a
 * Root, the same rules apply whether this entity is the query root or is reached through a join.
 */
package com.talmevel.plataforma.repository.tabelaprecob2b;

import static com.talmevel.plataforma.util.SqlUtil.getOrCreateJoin;
import static com.talmevel.plataforma.util.SqlUtil.wrapWithPercentAndNormalizeUpperCase;

import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoB2b_;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bPredicate;
import com.talmevel.plataforma.repository.uf.UfPredicate;
import com.talmevel.plataforma.util.EmptyUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TabelaPrecoB2bPredicate {

    /**
     * Private, so the class is used only through its static build method.
     */
    private TabelaPrecoB2bPredicate() {
    }

    /**
     * Changes predicates in place and returns nothing. A null list, builder, path or filter makes
     * it a silent no-op, so a missing filter adds no restriction instead of failing. Each filter
     * field left null or empty adds nothing either.
     */
    public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, TabelaPrecoB2b> from, TabelaPrecoB2bFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // Soft-delete guard: when the flag is set, only rows whose deleted column is false remain.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(TabelaPrecoB2b_.deleted), false));
        }
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(TabelaPrecoB2b_.id), filter.getId()));
        }
        // This check has three states. Null skips it, true keeps rows with a null id, and false
        // keeps rows with a non-null id.
        if (filter.getIdNull() != null) {
            if (filter.getIdNull()) {
                predicates.add(from.get(TabelaPrecoB2b_.id).isNull());
            } else {
                predicates.add(from.get(TabelaPrecoB2b_.id).isNotNull());
            }
        }

        if (filter.getClienteContribuinte() != null) {
            predicates.add(builder.equal(from.get(TabelaPrecoB2b_.clienteContribuinte), filter.getClienteContribuinte()));
        }
        if (filter.getClienteOptanteSimplesNacional() != null) {
            predicates.add(builder.equal(from.get(TabelaPrecoB2b_.clienteOptanteSimplesNacional), filter.getClienteOptanteSimplesNacional()));
        }

        // Blank text (null, empty or only whitespace) is ignored. The column is upper-cased in SQL
        // and compared with the pattern that wrapWithPercentAndNormalizeUpperCase builds from the
        // text, so the match does not depend on the letter case stored in the column.
        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(builder.like(builder.upper(from.get(TabelaPrecoB2b_.descricao)), wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
        }
        // The three collection criteria use IN and are added only when EmptyUtil reports the
        // collection as non-empty. An empty selection therefore means any value, not a condition
        // that matches nothing.
        if (EmptyUtil.isNotEmpty(filter.getStatus())) {
            predicates.add(from.get(TabelaPrecoB2b_.status).in(filter.getStatus()));
        }
        if (EmptyUtil.isNotEmpty(filter.getTiposCliente())) {
            predicates.add(from.get(TabelaPrecoB2b_.clienteTipo).in(filter.getTiposCliente()));
        }
        if (EmptyUtil.isNotEmpty(filter.getAjustesMargem())) {
            predicates.add(from.get(TabelaPrecoB2b_.clienteTipoAjusteMargem).in(filter.getAjustesMargem()));
        }

        // A sub-filter is applied only when isNotAllFieldsNull reports at least one field set, so
        // an empty sub-filter adds no join to the query. Otherwise the nested builder appends its
        // own conditions, built on the joined path, to this same list.
        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.representante), filter.getRepresentante());
        }
        if (filter.getUf() != null && filter.getUf().isNotAllFieldsNull()) {
            UfPredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.uf), filter.getUf());
        }
        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.regional), filter.getRegional());
        }
        // A join on a relation that holds several related rows returns the table once per matching
        // row. The filter's distinct flag, read by findAll and criarQuery, is what collapses those
        // repeats.
        if (filter.getClientes() != null && filter.getClientes().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.clientes), filter.getClientes());
        }
        if (filter.getItens() != null && filter.getItens().isNotAllFieldsNull()) {
            TabelaPrecoItemB2bPredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.itens), filter.getItens());
        }
        if (filter.getSolicitacaos() != null && filter.getSolicitacaos().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.solicitacaos), filter.getSolicitacaos());
        }
        if (filter.getOrcamentos() != null && filter.getOrcamentos().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, builder, getOrCreateJoin(from, TabelaPrecoB2b_.orcamentos), filter.getOrcamentos());
        }
    }
}
