/*
 * Turns an ImpostosAvantFilter into JPA Criteria predicates and appends them to a list the caller
 * supplies. Each scalar field that is set becomes an equality test. UF ids that arrive as a JSON
 * string are merged into the filter's nested UF filter. The nested UF and product filters are
 * handed to their own predicate builders, on joins taken from SqlUtil.getOrCreateJoin.
 */
package com.talmevel.plataforma.repository.impostosavant;

import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.ImpostosAvant_;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.uf.UfPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Set;

public final class ImpostosAvantPredicate {
  private ImpostosAvantPredicate() {
  }

  public static void build(List<Predicate> predicates,
                           final CriteriaBuilder builder,
                           From<?, ImpostosAvant> from,
                           ImpostosAvantFilter filter) {
    // If any argument is null the call does nothing and leaves the list unchanged, so the caller
    // gets no restriction rather than an exception.
    if (predicates == null || builder == null || from == null || filter == null) {
      return;
    }
    if (filter.getId() != null) {
      predicates.add(builder.equal(from.get(ImpostosAvant_.id), filter.getId()));
    }
    if (filter.getId_ZIA010() != null) {
      predicates.add(builder.equal(from.get(ImpostosAvant_.id_ZIA010), filter.getId_ZIA010()));
    }
    if (filter.getTipo() != null) {
      predicates.add(builder.equal(from.get(ImpostosAvant_.tipo), filter.getTipo()));
    }
    if (filter.getFilial() != null) {
      predicates.add(builder.equal(from.get(ImpostosAvant_.filial), filter.getFilial()));
    }
    final Set<Integer> ufsId = JsonUtil.stringifyToSetId(filter.getUfsStringify());
    if (EmptyUtil.isNotEmpty(ufsId)) {
      // loadUf runs before getUf so the nested UF filter exists to receive the parsed ids. This
      // changes the filter object that was passed in, not a copy.
      filter.loadUf();
      filter.getUf().addIds(ufsId);
    }
    // The UF join is requested only when at least one field of the nested filter is set, so an
    // empty UF filter adds neither a join nor a predicate.
    if (filter.getUf() != null && filter.getUf().isNotAllFieldsNull()) {
      UfPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ImpostosAvant_.uf), filter.getUf());
    }
    if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
      ProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ImpostosAvant_.produto), filter.getProduto());
    }
  }

}
