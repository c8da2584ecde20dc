/*
 * Adds write and lookup helpers to the Spring Data repository, using the filter that each
 * Mesorregiao builds from itself through toFilter. saveOrUpdate calls exists and then either
 * merges into the stored row or inserts; load uses the id when it is set and falls back to the
 * filter.
 */
package com.talmevel.plataforma.repository.mesorregiao;

import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.filter.MesorregiaoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MesorregiaoRepository extends JpaRepository<Mesorregiao, Integer>, MesorregiaoRepositoryQuery {

    default Mesorregiao saveOrUpdate(Mesorregiao model, String... ignoreProp) {
        if (model == null) {
            return null;
        }

        final MesorregiaoFilter filter = model.toFilter();

        // The insert branch uses saveAndFlush, so it is written at once; the update branch only
        // calls save.
        return exists(filter)
                ? update(filter, model, ignoreProp)
                : saveAndFlush(model);
    }

    default Mesorregiao update(Mesorregiao model,  String... ignoreProp) {
        if (model == null) {
            return null;
        }

        return update(model.toFilter(), model, ignoreProp);
    }

    default Mesorregiao update(final MesorregiaoFilter filter, Mesorregiao model, String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }

        final Mesorregiao entity = findOneOrElseThrow(filter);

        // The skipped properties are the caller's list plus those from ignorePropNullRefs, and
        // "id" is always added so the stored entity keeps its key; for example, update(model,
        // "nome") copies everything except nome, id and those refs.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    default Mesorregiao load(Mesorregiao model) {
        if (model == null) {
            return null;
        }

        // Both branches return null when nothing matches instead of throwing.
        return model.getId() != null
                ? findById(model.getId()).orElse(null)
                : findOneOrElseNull(model.toFilter());
    }

}
