/*
 * Spring Data repository for ClienteTituloReceber whose default methods insert or update a title,
 * finding it through the filter built from the model with toFilter().
 */
package com.talmevel.plataforma.repository.clientetituloreceber;

import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteTituloReceberRepository extends JpaRepository<ClienteTituloReceber, Integer>, ClienteTituloReceberRepositoryQuery {

	public default ClienteTituloReceber saveOrUpdate(final ClienteTituloReceber model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}

		final ClienteTituloReceberFilter filter = model.toFilter();
		// A new title is inserted with saveAndFlush, while an existing one is merged through
		// update.
		return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
	}

	public default ClienteTituloReceber update(final ClienteTituloReceber model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}

		return update(model.toFilter(), model, ignoreProp);
	}

	public default ClienteTituloReceber update(final ClienteTituloReceberFilter filter, final ClienteTituloReceber model, String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}

		ClienteTituloReceber entity = findOneOrElseThrow(filter);

		// The caller's ignore list is extended with model.ignorePropNullRefs(), and those
		// properties keep their loaded values.
		ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
		// id is always ignored, so the loaded entity keeps its own key even when the model's id is
		// null or different.
		BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

		return save(entity);
	}

	public default ClienteTituloReceber load(final ClienteTituloReceber model) {
		if (model == null) {
			return null;
		}

		// Looks up by primary key when the model has an id, otherwise by its filter.
		return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
	}
}
