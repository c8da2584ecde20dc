package com.talmevel.plataforma.repository.contato;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.filter.ContatoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ContatoRepository extends JpaRepository<Contato, Integer>, ContatoRepositoryQuery {

    /**
     * Inserts when no row matches the model's own filter. Otherwise it copies the model onto the
     * stored row.
     */
    default Contato saveOrUpdate(final Contato model, final String... ignoreProp) {
        if (model == null) return null;

        final var filter = model.toFilter();

        // The same filter drives the existence check and the lookup inside update, so both refer
        // to the same row.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Contato update(final Contato model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default Contato update(final ContatoFilter filter, final Contato model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        // ArrayUtils.addAll accepts a null varargs array, so callers may pass no names at all.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // "id" is always skipped, so the stored row keeps its key whatever id the model carries.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Contato load(final Contato model) {
        if (model == null) return null;

        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

    /**
     * A model that carries its id is only loaded; any other is its owner's new contact and is
     * inserted, never matched by content to a stored contact (which may be another owner's).
     */
    default Contato saveOrUpdateOrLoad(final Contato model) {
        if (model == null) return null;

        return model.getId() != null ? load(model) : saveAndFlush(model);
    }

}
