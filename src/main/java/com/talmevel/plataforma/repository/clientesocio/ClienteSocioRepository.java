/*
 * Spring Data repository for ClienteSocio whose default methods add insert-or-fetch,
 * insert-or-update and partial update on top of the filter queries from
 * ClienteSocioRepositoryQuery. Each method builds a filter from the model with toFilter() and
 * checks for a matching row first.
 */
package com.talmevel.plataforma.repository.clientesocio;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.filter.ClienteSocioFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteSocioRepository extends JpaRepository<ClienteSocio, Integer>, ClienteSocioRepositoryQuery {

	public default ClienteSocio saveOrFind(final ClienteSocio model) {
		if (model == null) {
			return null;
		}

		final ClienteSocioFilter filter = model.toFilter();
		// An existing match is returned as stored, and the model's values are not written to it.
		return exists(filter) ? findOneOrElseNull(filter) : save(model);
	}

	public default ClienteSocio saveOrUpdate(final ClienteSocio model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}

		final ClienteSocioFilter filter = model.toFilter();
		return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
	}

	public default ClienteSocio update(final ClienteSocio model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}

		return update(model.toFilter(), model, ignoreProp);
	}

	public default ClienteSocio update(final ClienteSocioFilter filter, final ClienteSocio model, final String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}

		final ClienteSocio entity = findOneOrElseThrow(filter);
		// Properties named by the caller or by model.ignorePropNullRefs() keep their loaded
		// values; every other property is copied from the model onto the loaded entity before it
		// is saved.
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));

		return save(entity);
	}

	public default ClienteSocio load(final ClienteSocio model) {
		if (model == null) {
			return null;
		}

		// With an id the lookup is by primary key; without one it uses the model's filter.
		return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
	}
}
