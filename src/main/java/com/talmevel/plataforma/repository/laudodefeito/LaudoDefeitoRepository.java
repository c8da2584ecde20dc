/*
 * Spring Data repository for LaudoDefeito with an Integer key, combining the JpaRepository
 * operations with the filter queries of LaudoDefeitoRepositoryQuery. Its default methods derive a
 * filter from the entity through toFilter and use it to choose between insert and update, or to
 * find the row to load.
 */
package com.talmevel.plataforma.repository.laudodefeito;

import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LaudoDefeitoRepository extends JpaRepository<LaudoDefeito, Integer>, LaudoDefeitoRepositoryQuery {

	default LaudoDefeito saveOrUpdate(LaudoDefeito model, String... ignoreProp) {
		if (model == null) return null;

		LaudoDefeitoFilter filter = model.toFilter();
		// exists is consulted only when isNotAllFieldsNull holds. Otherwise the model goes
		// straight to saveAndFlush as a new row.
		return (filter.isNotAllFieldsNull() && exists(filter)) ? update(filter, model, ignoreProp) : saveAndFlush(model);
	}

	default LaudoDefeito update(LaudoDefeito model, String... ignoreProp) {
		if (model == null) return null;
		return update(model.toFilter(), model, ignoreProp);
	}

	default LaudoDefeito update(LaudoDefeitoFilter filter, LaudoDefeito model, String... ignoreProp) {
		if (filter == null || model == null) return null;

		LaudoDefeito entity = this.findOneOrElseThrow(filter);
		// Copies the model onto the stored entity, skipping the names in ignoreProp plus those
		// returned by ignorePropNullRefs. It is the stored entity, not the model, that gets saved.
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
		return this.save(entity);
	}

	default LaudoDefeito load(LaudoDefeito model) {
		if (model == null) return null;

		// If an id is present, the row is looked up by primary key and an absent row gives null.
		// Without an id, lookup falls back to findOneOrElseNull with the model's filter.
		return (model.getId() != null)? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
	}

}
