/*
 * A Spring Data repository for PreNotaItem whose default methods find an existing row through the
 * filter built by entity.toFilter(). They either copy the entity's fields onto that row or insert
 * the entity.
 */
package com.talmevel.plataforma.repository.prenotaitem;

import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.filter.PreNotaItemFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PreNotaItemRepository extends JpaRepository<PreNotaItem, Integer>, PreNotaItemRepositoryQuery {

	default PreNotaItem saveOrUpdate(PreNotaItem entity, String... ignoreProp) {
		if (entity == null) return null;
		PreNotaItemFilter filter = entity.toFilter();
		// A match is updated in place; otherwise the entity is inserted and flushed immediately.
		return exists(filter) ? update(filter, entity, ignoreProp) : saveAndFlush(entity);
	}

	default PreNotaItem update(PreNotaItem entity, String... ignoreProp) {
		if (entity == null) return null;
		return this.update(entity.toFilter(), entity, ignoreProp);
	}

	default PreNotaItem update(PreNotaItemFilter filter, PreNotaItem entity, String... ignoreProp) {
		if (filter == null || entity == null) return null;

		// Throws NoSuchElementException when the filter matches no row.
		PreNotaItem entityDB = findOne(filter).orElseThrow();
		ignoreProp = ArrayUtils.addAll(ignoreProp, entity.ignorePropNullRefs());
		// Properties named by the caller, by ignorePropNullRefs and "id" are skipped, so the
		// database row keeps its own id.
		BeanUtils.copyProperties(entity, entityDB, ArrayUtils.add(ignoreProp, "id"));

		return save(entityDB);
	}

	default PreNotaItem load(PreNotaItem entity) {
		if (entity == null) return null;
		// The id lookup wins whenever an id is present. Either branch yields null when nothing
		// matches.
		return entity.getId() != null ? findById(entity.getId()).orElse(null) : findOne(entity.toFilter()).orElse(null);
	}
}
