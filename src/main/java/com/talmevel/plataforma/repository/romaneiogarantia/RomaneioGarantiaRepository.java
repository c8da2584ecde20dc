/*
 * Spring Data repository for RomaneioGarantia that joins JpaRepository CRUD with the filter
 * queries in RomaneioGarantiaRepositoryQuery. Its default methods add save-or-update by filter, a
 * partial update that copies properties onto the stored entity, and a load by id or by filter.
 */
package com.talmevel.plataforma.repository.romaneiogarantia;

import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RomaneioGarantiaRepository extends 
		JpaRepository<RomaneioGarantia, Integer>, 
		RomaneioGarantiaRepositoryQuery {	

	/**
	 * The filter is built from the model itself. When that filter has some field set and a match
	 * exists, the stored row is updated; otherwise the model is inserted with saveAndFlush. A
	 * model whose filter fields are all null is therefore always inserted.
	 */
	default RomaneioGarantia saveOrUpdate(RomaneioGarantia model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		
		final RomaneioGarantiaFilter filter = model.toFilter();
		if (filter.isNotAllFieldsNull() && exists(filter)) {
			return update(filter, model, ignoreProp);
		} else {
			return saveAndFlush(model);
		}
	}
	
	@SuppressWarnings({ "deprecation" })
	default RomaneioGarantia update(RomaneioGarantia model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		
		return update(model.toFilter(), model, ignoreProp);
	}
	
	@SuppressWarnings({ "unchecked" })
	default RomaneioGarantia update(RomaneioGarantiaFilter filter, RomaneioGarantia model, String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}
		
		final RomaneioGarantia entity = findOneOrElseThrow(filter);
		// Copies every property except those named in ignoreProp and those in
		// model.ignorePropNullRefs, so the stored entity keeps its current values for the skipped
		// properties.
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
		return save(entity);
	}
	
	default RomaneioGarantia load(RomaneioGarantia model) {
		if (model == null) {
			return null;
		}
		
		// With an id set, this is a primary-key lookup. Without one, it searches by the model's
		// own filter. It gives null when nothing is found.
		return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
	}

	
}
