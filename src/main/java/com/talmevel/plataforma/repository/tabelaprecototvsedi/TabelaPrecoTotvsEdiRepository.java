/*
 * Adds upsert and reload helpers on top of Spring Data CRUD and the filter queries, and locates
 * the stored row through the entity's own toFilter(). saveOrUpdate checks for existence by that
 * filter, then either copies fields onto the found entity or inserts the model as given.
 */
package com.talmevel.plataforma.repository.tabelaprecototvsedi;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TabelaPrecoTotvsEdiRepository extends JpaRepository<TabelaPrecoTotvsEdi, Integer>, TabelaPrecoTotvsEdiRepositoryQuery {

	default TabelaPrecoTotvsEdi saveOrUpdate(TabelaPrecoTotvsEdi model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final var filter = model.toFilter();
		return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);

	}

	default TabelaPrecoTotvsEdi update(TabelaPrecoTotvsEdi model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		return update(model.toFilter(), model, ignoreProp);
	}

	default TabelaPrecoTotvsEdi update(TabelaPrecoTotvsEdiFilter filter, TabelaPrecoTotvsEdi model, String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}
		final var entity = findOneOrElseThrow(filter);
		// Spring's copyProperties writes each model property onto the loaded entity, except the
		// caller's ignoreProp names merged with model.ignorePropNullRefs().
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
		return saveAndFlush(entity);
	}

	default TabelaPrecoTotvsEdi load(TabelaPrecoTotvsEdi model) {
		if (model == null) {
			return null;
		}
		// An id takes priority; only when it is null does the lookup fall back to the filter
		// derived from the model.
		return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
	}
}
