/*
 * Spring Data repository for Banco. It joins JpaRepository CRUD with the filter queries of
 * BancoRepositoryQuery. Its default methods build an upsert and a load step on top of those filter
 * lookups. The lookup filter always comes from `model.toFilter()`.
 */
package com.talmevel.plataforma.repository.banco;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.filter.BancoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BancoRepository extends JpaRepository<Banco, Integer>, BancoRepositoryQuery {

    /**
     * Upsert. If the model's own filter matches an existing row, the model is copied onto that
     * row. Otherwise the model is inserted and flushed at once.
     */
    default Banco saveOrUpdate(final Banco model, final String... ignoreProp) {
        if (model == null) return null;

        final var filter = model.toFilter();

        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Banco update(final Banco model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the one row matching `filter` and copies the model's properties onto it, except the
     * skipped ones. It then saves the loaded entity, not the model.
     */
    default Banco update(final BancoFilter filter, final Banco model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        // Properties named by `model.ignorePropNullRefs()` are added to the caller's skip list.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // "id" is always skipped, so the loaded row keeps its key even when the model's id is null
        // or different.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    default Banco load(final Banco model) {
        if (model == null) return null;

        // A non-null id wins and goes through findById. Only without an id is the model's filter
        // used. Either way, no match returns null.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
