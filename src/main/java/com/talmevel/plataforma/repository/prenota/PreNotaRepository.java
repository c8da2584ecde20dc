/*
 * Spring Data repository for PreNota keyed by Integer, extended with the filter-based queries of
 * PreNotaRepositoryQuery. Its default methods locate the stored row through the entity's own
 * toFilter() result.
 */
package com.talmevel.plataforma.repository.prenota;

import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.filter.PreNotaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PreNotaRepository extends JpaRepository<PreNota, Integer>,
    PreNotaRepositoryQuery {

  default PreNota saveOrUpdate(final PreNota model, final String... ignoreProp) {
    if (model == null) {
      return null;
    }

    final var filter = model.toFilter();

    // A matching row is updated in place; otherwise the model is inserted and flushed at once.
    return exists(filter)
        ? update(filter, model, ignoreProp)
        : saveAndFlush(model);
  }

  default PreNota update(final PreNota model, final String... ignoreProp) {
    if (model == null) {
      return null;
    }
    return update(model.toFilter(), model, ignoreProp);
  }

  default PreNota update(final PreNotaFilter filter, PreNota model, final String... ignoreProp) {
    if (filter == null || model == null) {
      return null;
    }
    PreNota entity = findOneOrElseThrow(filter);

    // Properties named in ignoreProp, plus those the model reports from ignorePropNullRefs, keep
    // the stored entity's values.
    BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp,
        model.ignorePropNullRefs()));

    return save(entity);
  }

  default PreNota load(PreNota model) {
    if (model == null) {
      return null;
    }

    // With an id the lookup goes straight to findById. Without one the model's filter is used
    // instead, and in both cases null comes back when nothing is found.
    return model.getId() != null
        ? findById(model.getId()).orElse(null)
        : findOneOrElseNull(model.toFilter());
  }
}
