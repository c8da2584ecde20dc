/*
 * Spring Data repository for LaudoItem that adds the filter-based custom queries and default
 * helpers for upserting, merging and loading an entity from a partly filled model.
 */
package com.talmevel.plataforma.repository.laudoitem;

import com.talmevel.plataforma.entity.LaudoItem;
import com.talmevel.plataforma.filter.LaudoItemFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LaudoItemRepository
	extends JpaRepository<LaudoItem, Integer>, LaudoItemRepositoryQuery {
	
	/**
	 * Upserts by matching the model's own filter: an existing match is merged through update,
	 * otherwise the model is inserted and flushed at once.
	 */
	default LaudoItem saveOrUpdate(LaudoItem model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final LaudoItemFilter filter = model.toFilter();
		return exists(filter)
			? update(filter, model, ignoreProp)
			: saveAndFlush(model);
	}
	
	default LaudoItem update(LaudoItem model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		return update(
			model.toFilter(),
			model,
			ignoreProp
		);
	}
	
	default LaudoItem update(
		final LaudoItemFilter filter,
		final LaudoItem model,
		final String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}
		final LaudoItem entity = findOneOrElseThrow(filter);
		// Copies the model onto the managed entity, skipping the caller's ignoreProp names
		// together with the names the model returns from ignorePropNullRefs.
		BeanUtils.copyProperties(
			model,
			entity,
			ArrayUtils.addAll(
				ignoreProp,
				model.ignorePropNullRefs()
			)
		);
		return save(entity);
	}
	
	default LaudoItem load(final LaudoItem model) {
		if (model == null) {
			return null;
		}
		// Looks up by id when one is set, with no match giving null, otherwise by the model's own
		// filter.
		return model.getId() != null
			? findById(model.getId()).orElse(null)
			: findOneOrElseNull(
			model.toFilter()
		);
	}
}
