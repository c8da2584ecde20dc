/*
 * Adds save-or-update and load helpers to the Spring Data repository. An existing row is found
 * either by id or through the filter that the model builds with toFilter.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi;

import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TabelaPrecoItemTotvsEdiRepository extends JpaRepository<TabelaPrecoItemTotvsEdi, Integer>, TabelaPrecoItemTotvsEdiRepositoryQuery {

	/**
	 * If exists reports a row for the model's filter, the model is copied onto that row; otherwise
	 * it is inserted with saveAndFlush. A null model returns null.
	 */
	default TabelaPrecoItemTotvsEdi saveOrUpdate(TabelaPrecoItemTotvsEdi model, String... ignoreProp) {
		if (model == null) {
			return null;
		}

		TabelaPrecoItemTotvsEdiFilter filter = model.toFilter();
		return exists(filter)
			  ? update(filter, model, ignoreProp)
			  : saveAndFlush(model);
	}

	default TabelaPrecoItemTotvsEdi update(TabelaPrecoItemTotvsEdi model, String... ignoreProp) {

		if (model == null) {
			return null;
		}

		return update(model.toFilter(), model, ignoreProp);
	}

	default TabelaPrecoItemTotvsEdi update(TabelaPrecoItemTotvsEdiFilter filter, TabelaPrecoItemTotvsEdi model, String... ignoreProp) {

		if (filter == null || model == null) {
			return null;
		}

		TabelaPrecoItemTotvsEdi entity = findOneOrElseThrow(filter);
		// Example: ignoreProp {"deleted"} plus ignorePropNullRefs {"produto"} plus the added "id"
		// gives three skipped properties. The stored entity keeps its id and those two values, and
		// copyProperties takes every other matching property from the model.
		ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
		BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));
		return save(entity);
	}

	default TabelaPrecoItemTotvsEdi load(TabelaPrecoItemTotvsEdi model) {
		if (model == null) {
			return null;
		}

		// A non-null id takes priority; without one, the lookup falls back to findOneOrElseNull on
		// the model's filter.
		return model.getId() != null
			  ? findById(model.getId()).orElse(null)
			  : findOneOrElseNull(model.toFilter());
	}

}
