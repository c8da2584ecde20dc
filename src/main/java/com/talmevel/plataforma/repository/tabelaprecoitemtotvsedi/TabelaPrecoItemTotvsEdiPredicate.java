/*
 * Turns a price-table item filter into JPA criteria predicates that are appended to a list the
 * caller supplies. Each filter field that is set adds one equality. When the nested price-table
 * header and product filters carry values, the header and product predicate builders also run,
 * over joins from the item.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi;

import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi_;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.repository.produto.ProdutoPredicate;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class TabelaPrecoItemTotvsEdiPredicate {

	private TabelaPrecoItemTotvsEdiPredicate() {
		/* do nothing */
	}

	public static void build(List<Predicate> predicates,
							 final CriteriaBuilder builder,
							 final From<?, TabelaPrecoItemTotvsEdi> from,
							 TabelaPrecoItemTotvsEdiFilter filtro) {

		// If any argument is null, the method returns without touching the list, so the caller's
		// query gets no restriction from this builder.
		if (predicates == null || builder == null || from == null || filtro == null) {
			return;
		}

		if (filtro.getId() != null) {
			predicates.add(builder.equal(from.get(TabelaPrecoItemTotvsEdi_.id), filtro.getId()));
		}

		if (filtro.getId_DA1010() != null) {
			predicates.add(builder.equal(from.get(TabelaPrecoItemTotvsEdi_.id_DA1010), filtro.getId_DA1010()));
		}

		// With the flag set, only rows whose syncTotvs column is false are kept.
		if (filtro.isSyncTotvs()) {
			predicates.add(builder.equal(from.get(TabelaPrecoItemTotvsEdi_.syncTotvs), false));
		}

		if (filtro.isIgnoreDeleted()) {
			predicates.add(builder.equal(from.get(TabelaPrecoItemTotvsEdi_.deleted), false));
		}

		// The header builder runs only when its filter passes isNotAllFieldsNull. Its predicates
		// go into the same list as the item predicates, over an INNER join.
		if (filtro.getTabelaPreco() != null && filtro.getTabelaPreco().isNotAllFieldsNull()) {
			TabelaPrecoTotvsEdiPredicate.build(predicates,
				  builder, SqlUtil.getOrCreateJoin(from, TabelaPrecoItemTotvsEdi_.tabelaPrecoTotvsEdi, JoinType.INNER), filtro.getTabelaPreco());
		}

		// Unlike the header join above, the product join passes no join type.
		if (filtro.getProduto() != null && filtro.getProduto().isNotAllFieldsNull()) {
			ProdutoPredicate.build(predicates,
				  builder, SqlUtil.getOrCreateJoin(from, TabelaPrecoItemTotvsEdi_.produto), filtro.getProduto());
		}

	}

}
