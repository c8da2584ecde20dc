/*
 * Spring Data repository for PreReserva keyed by Integer, with the custom filter queries of
 * PreReservaRepositoryQuery mixed in, plus default methods that insert or update an entity found
 * through its own toFilter().
 */
package com.talmevel.plataforma.repository.prereserva;

import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.filter.PreReservaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PreReservaRepository extends JpaRepository<PreReserva, Integer>, PreReservaRepositoryQuery {

	public default PreReserva saveOrUpdate(PreReserva model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		// toFilter() decides identity: if a stored row matches, that row is updated; otherwise the
		// model is inserted as given.
		var filter = model.toFilter();
		if (this.exists(filter)) {
			return this.update(filter, model, ignoreProp);
		}
		return this.saveAndFlush(model);
	}

	public default PreReserva update(PreReserva model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		return this.update(model.toFilter(), model, ignoreProp);
	}

	public default PreReserva update(PreReservaFilter filter, PreReserva model, String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}
		var entity = this.findOneOrElseThrow(filter);
		// Properties in ignoreProp and in ignorePropNullRefs() keep the stored values; all others
		// are overwritten from the model before the flush.
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
		return this.saveAndFlush(entity);
	}

	public default PreReserva load(PreReserva model) {
		if (model == null) {
			return null;
		}
		// A non-null id uses the primary-key lookup, otherwise the filter lookup runs; neither
		// path throws when nothing matches.
		if (model.getId() != null) {
			return this.findById(model.getId()).orElse(null);
		}
		return this.findOneOrElseNull(model.toFilter());
	}
}
