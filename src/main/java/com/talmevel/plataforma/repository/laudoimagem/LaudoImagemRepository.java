/*
 * Spring Data repository for LaudoImagem, keyed by the composite LaudoImagemKey, combining
 * JpaRepository with the filter queries of LaudoImagemRepositoryQuery. Its default methods derive
 * a filter from the entity through toFilter to choose between insert and update, to find the row
 * to overwrite, or to load one.
 */
package com.talmevel.plataforma.repository.laudoimagem;

import com.talmevel.plataforma.entity.LaudoImagem;
import com.talmevel.plataforma.entity.key.LaudoImagemKey;
import com.talmevel.plataforma.filter.LaudoImagemFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LaudoImagemRepository extends JpaRepository<LaudoImagem, LaudoImagemKey>, LaudoImagemRepositoryQuery {

	default LaudoImagem saveOrUpdate(LaudoImagem model, String... ignoreProp) {
		if (model == null) return null;

		LaudoImagemFilter filter = model.toFilter();
		// Unlike the LaudoDefeito variant, exists is asked with the filter as built, even when
		// none of its fields is set.
		return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
	}

	default LaudoImagem update(LaudoImagem model, String... ignoreProp) {
		if (model == null) return null;
		return update(model.toFilter(), model, ignoreProp);
	}

	default LaudoImagem update(LaudoImagemFilter filter, LaudoImagem model, String... ignoreProp) {
		if (filter == null || model == null) return null;

		LaudoImagem entity = this.findOneOrElseThrow(filter);
		// Copies the model onto the stored entity, skipping the names in ignoreProp plus those
		// from ignorePropNullRefs, and then saves the stored entity.
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
		return this.save(entity);
	}

	default LaudoImagem load(LaudoImagem model) {
		if (model == null) return null;

		// Here getId is the composite key. When it is set, findById is used; otherwise
		// findOneOrElseNull runs with the model's filter.
		return (model.getId() != null)? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
	}

}
