/*
 * Translates a NotaFiscalSaidaItemFilter into JPA criteria predicates, one for each filter field
 * that is set. They are appended to a list the caller supplies, so the caller can AND them in a
 * where clause. Sub-filters for the note, the product and the pre-note items go to their own
 * predicate builders, on a join from the item, so their conditions land in the same list.
 */
package com.talmevel.plataforma.repository.notafiscalsaidaitem;

import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem_;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaPredicate;
import com.talmevel.plataforma.repository.prenotaitem.PreNotaItemPredicate;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class NotaFiscalSaidaItemPredicate {

  private NotaFiscalSaidaItemPredicate() {}

  public static void build(final List<Predicate> predicates, final CriteriaBuilder builder,
      final From<?, NotaFiscalSaidaItem> from, final NotaFiscalSaidaItemFilter filter) {
    // With any argument null nothing is added, and the caller's list stays as it was.
    if (predicates == null || builder == null || from == null || filter == null) {
      return;
    }

    if (filter.isIgnoreDeleted()) {
      predicates.add(builder.equal(from.get(NotaFiscalSaidaItem_.deleted), false));
    }

    if (filter.getId() != null) {
      predicates.add(builder.equal(from.get(NotaFiscalSaidaItem_.id), filter.getId()));
    }

    if (filter.getIdNotEqual() != null) {
      predicates.add(builder.notEqual(from.get(NotaFiscalSaidaItem_.id), filter.getIdNotEqual()));
    }

    if (filter.getId_SD2010() != null) {
      predicates.add(builder.equal(from.get(NotaFiscalSaidaItem_.id_SD2010), filter.getId_SD2010()));
    }

    if (filter.getItem() != null) {
      predicates.add(builder.equal(from.get(NotaFiscalSaidaItem_.item), filter.getItem()));
    }

    if (filter.getQuantidadeSaldoMaiorOuIgual() != null) {
      // Keeps items whose free balance is at least the given value; the balance is quantity minus
      // the sum of returned and committed quantities, with nulls read as 0. For quantity 10,
      // returned 2 and committed null the balance is 10 - (2 + 0) = 8, so a filter of 8 matches
      // and 9 does not.
      predicates.add(builder.greaterThanOrEqualTo(
          builder.diff(builder.coalesce(from.get(NotaFiscalSaidaItem_.quantidade), 0),
              builder.sum(builder.coalesce(from.get(NotaFiscalSaidaItem_.quantidadeDevolucao), 0),
                  builder.coalesce(from.get(NotaFiscalSaidaItem_.quantidadeEmpenhada), 0))),
          filter.getQuantidadeSaldoMaiorOuIgual()));
    }

    if (EmptyUtil.isNotEmpty(filter.getCfopsNaoPertecentes())) {
      predicates.add(builder.not(from.get(NotaFiscalSaidaItem_.cfop).in(filter.getCfopsNaoPertecentes())));
    }

    // A sub-filter is followed only when at least one of its fields is set, so an empty one adds
    // no join.
    if (filter.getNota() != null && filter.getNota().isNotAllFieldsNull()) {
      NotaFiscalSaidaPredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, NotaFiscalSaidaItem_.nota), filter.getNota());
    }

    if (filter.getProduto() != null && filter.getProduto().isNotAllFieldsNull()) {
      ProdutoPredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, NotaFiscalSaidaItem_.produto), filter.getProduto());
    }

    if (filter.getPreNotaItem() != null && filter.getPreNotaItem().isNotAllFieldsNull()) {
      PreNotaItemPredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, NotaFiscalSaidaItem_.preNotaItens), filter.getPreNotaItem());
    }
  }
}
