/*
 * Spring Data repository for BancoBrasil. It pairs JpaRepository CRUD with the filter queries of
 * BancoBrasilRepositoryQuery. Its default methods add an upsert and a load, both keyed on the
 * model's `toFilter()`.
 */
package com.talmevel.plataforma.repository.bancobrasil;

import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.filter.BancoBrasilFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BancoBrasilRepository extends JpaRepository<BancoBrasil, Integer>, BancoBrasilRepositoryQuery {

    /**
     * If the model's filter finds a row, that row is updated. Otherwise the model is inserted and
     * flushed immediately, so a generated id is available on return.
     */
    default BancoBrasil saveOrUpdate(final BancoBrasil model, final String... ignoreProp) {
        if (model == null) return null;

        final var filter = model.toFilter();

        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default BancoBrasil update(final BancoBrasil model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Copies the model onto the single row the filter finds, then saves that managed row. The
     * caller's skip list is extended with `model.ignorePropNullRefs()`. "id" is also added so the
     * row's key is never overwritten.
     */
    default BancoBrasil update(final BancoBrasilFilter filter, final BancoBrasil model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id first. Without an id it falls back to the model's filter. No match gives
     * null, not an exception.
     */
    default BancoBrasil load(final BancoBrasil model) {
        if (model == null) return null;

        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
