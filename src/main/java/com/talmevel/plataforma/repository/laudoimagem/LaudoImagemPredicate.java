/*
 * Turns a LaudoImagemFilter into Criteria predicates for a LaudoImagem root or join, appending
 * them to the caller's list. Its own fields and the ids of the related laudo and imagem are
 * compared by equality. Nested Laudo and Arquivo filters are handed to LaudoPredicate and
 * ArquivoPredicate over joins from SqlUtil.getOrCreateJoin, so their conditions end up in the same
 * list.
 */
package com.talmevel.plataforma.repository.laudoimagem;

import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.LaudoImagem;
import com.talmevel.plataforma.entity.LaudoImagem_;
import com.talmevel.plataforma.entity.Laudo_;
import com.talmevel.plataforma.filter.LaudoImagemFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoPredicate;
import com.talmevel.plataforma.repository.laudo.LaudoPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

public final class LaudoImagemPredicate {

	private LaudoImagemPredicate() {
	}

	public static void build(List<Predicate> predicates, final CriteriaBuilder builder,
			From<?, LaudoImagem> from, LaudoImagemFilter filter) {
		// Any null argument leaves the list untouched.
		if (predicates == null || builder == null || from == null || filter == null) return;

		if (filter.isIgnoreDeleted())
			predicates.add(builder.equal(builder.coalesce(from.get(LaudoImagem_.deletado), false), false));

		if (filter.getId() != null)
			predicates.add(builder.equal(from.get(LaudoImagem_.id), filter.getId()));

		// Navigates the path to the related laudo's id instead of comparing a local column.
		// idArquivo below does the same through imagem.
		if (filter.getIdLaudo() != null)
			predicates.add(builder.equal(from.get(LaudoImagem_.laudo).get(Laudo_.id), filter.getIdLaudo()));
		
		if (filter.getIdArquivo() != null)
			predicates.add(builder.equal(from.get(LaudoImagem_.imagem).get(Arquivo_.id), filter.getIdArquivo()));

		if (filter.getExibirParaCliente() != null)
			predicates.add(builder.equal(from.get(LaudoImagem_.exibirParaCliente), filter.getExibirParaCliente()));
		
		// A nested filter is applied only when isNotAllFieldsNull holds, so an empty Laudo filter
		// adds no join.
		if (filter.getLaudo() != null && filter.getLaudo().isNotAllFieldsNull())
			LaudoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, LaudoImagem_.laudo), filter.getLaudo());

		// Works the same way as the laudo branch, but builds Arquivo conditions on the imagem
		// join.
		if (filter.getImagem() != null && filter.getImagem().isNotAllFieldsNull())
			ArquivoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, LaudoImagem_.imagem), filter.getImagem());
	}

}
