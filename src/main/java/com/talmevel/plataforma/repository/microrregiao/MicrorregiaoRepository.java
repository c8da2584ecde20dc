/*
 * Spring Data repository for Microrregiao that adds default methods to upsert and load an entity,
 * matched by the filter from model.toFilter().
 */
package com.talmevel.plataforma.repository.microrregiao;

import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MicrorregiaoRepository extends JpaRepository<Microrregiao, Integer>, MicrorregiaoRepositoryQuery {

    /**
     * If exists finds a stored row for the model's filter, that row is updated; otherwise the
     * model is inserted and flushed. A null model returns null.
     */
    default Microrregiao saveOrUpdate(Microrregiao model, String... ignoreProp) {
        if (model == null) {
            return null;
        }

        MicrorregiaoFilter filter = model.toFilter();
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Microrregiao update(Microrregiao model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default Microrregiao update(MicrorregiaoFilter filter, Microrregiao model, String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }

        Microrregiao entity = findOneOrElseThrow(filter);

        // The properties named by model.ignorePropNullRefs() are skipped as well as the caller's
        // own list.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // copyProperties also copies null values, so any model property left null overwrites the
        // entity unless it is ignored; id is always excluded, so the stored id stays.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Loads by id when one is set, otherwise by the model's filter, and returns null when nothing
     * matches.
     */
    default Microrregiao load(Microrregiao model) {
        if (model == null) {
            return null;
        }

        return model.getId() != null
                ? findById(model.getId()).orElse(null)
                : findOneOrElseNull(model.toFilter());
    }
}
