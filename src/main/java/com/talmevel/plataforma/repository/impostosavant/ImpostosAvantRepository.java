/*
 * Spring Data repository for ImpostosAvant that joins the standard JPA operations to the
 * filter-based queries of ImpostosAvantRepositoryQuery, with default methods that insert or update
 * by matching on model.toFilter(). Whatever that filter sets decides which stored row counts as
 * the same record.
 */
package com.talmevel.plataforma.repository.impostosavant;

import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ImpostosAvantRepository extends JpaRepository<ImpostosAvant, Integer>, ImpostosAvantRepositoryQuery {

  default ImpostosAvant saveOrUpdate(ImpostosAvant model, String... ignoreProp) {
    if (model == null) {
      return null;
    }
    final ImpostosAvantFilter filter = model.toFilter();
    // When a row matches, update loads it and copies the model onto it; when none matches, the
    // model itself is inserted and flushed at once.
    return exists(filter)
        ? update(filter, model, ignoreProp)
        : saveAndFlush(model);
  }

  default ImpostosAvant update(ImpostosAvant model, String... ignoreProp) {
    return model == null ? null : update(model.toFilter(), model, ignoreProp);
  }

  default ImpostosAvant update(ImpostosAvantFilter filter, ImpostosAvant model, String... ignoreProp) {
    if (filter == null || model == null) {
      return null;
    }
    final ImpostosAvant entity = findOneOrElseThrow(filter);
    // Properties named in ignoreProp, plus those returned by ignorePropNullRefs, keep their stored
    // values. Every other property is copied from the model, null values included.
    BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
    return save(entity);
  }

  default ImpostosAvant load(ImpostosAvant model) {
    // A non-null id always wins. The filter lookup is used only when id is null, and it also
    // yields null when nothing matches.
    return model == null ? null : model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
  }

}
