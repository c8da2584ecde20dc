/*
 * A Spring Data repository that combines the standard JpaRepository CRUD with the filter queries
 * of TransportadoraRepositoryQuery. Its default methods add upsert, merge-update and load helpers,
 * all keyed by the filter the entity builds through toFilter().
 */
package com.talmevel.plataforma.repository.transportadora;

import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.filter.TransportadoraFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TransportadoraRepository
	extends
	JpaRepository<Transportadora, Integer>,
	TransportadoraRepositoryQuery {

	/**
	 * Checks whether the entity's own filter already matches a row. If it does, the row is merged
	 * via update; otherwise the model is inserted and flushed.
	 */
	default Transportadora saveOrUpdate(final Transportadora model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final var filtro = model.toFilter();
		return exists(filtro) ?
			update(filtro, model, ignoreProp) :
			saveAndFlush(model);
	}

	default Transportadora update(final Transportadora model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}
		return update(model.toFilter(), model, ignoreProp);
	}

	default Transportadora update(final TransportadoraFilter filter,
								  final Transportadora model,
								  final String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}
		// Loads the stored entity matching the filter; the model's values are then copied onto
		// this managed instance rather than saved directly.
		final var original = findOneFetchAll(filter);
		// Properties named in ignoreProp, plus those the model reports through
		// ignorePropNullRefs(), are left untouched, so they keep their stored values.
		BeanUtils.copyProperties(
			model,
			original,
			ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs())
		);
		return saveAndFlush(original);
	}

	default Transportadora load(final Transportadora model) {
		if (model == null) {
			return null;
		}
		// An id takes priority and uses a primary-key lookup; without one, the entity's filter is
		// used and a miss yields null.
		return model.getId() != null ?
			findById(model.getId()).orElse(null) :
			findOneOrElseNull(model.toFilter());
	}
}
