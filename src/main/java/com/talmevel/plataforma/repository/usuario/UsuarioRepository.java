package com.talmevel.plataforma.repository.usuario;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.filter.UsuarioFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UsuarioRepository extends JpaRepository<Usuario, Integer>, UsuarioRepositoryQuery {

    /**
     * Inserts when no row matches the model's own filter. Otherwise it copies the model onto the
     * stored row.
     */
    default Usuario saveOrUpdate(final Usuario model, final String... ignoreProp) {
        // A null model is ignored and gives null.
        if (model == null) return null;

        // The model's own filter decides which stored row it is.
        final var filter = model.toFilter();

        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Usuario update(final Usuario model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null fields and references (the stored row keeps what the model does not carry)
     * and the caller-supplied names.
     */
    default Usuario update(final UsuarioFilter filter, final Usuario model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        // Null fields and references are skipped so that a partial model does not erase stored
        // columns.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.getNullPropertyNames());

        // "id" is always ignored, so the stored row keeps its key.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        // Unlike the insert path, this save is not flushed here.
        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Usuario load(final Usuario model) {
        if (model == null) return null;

        // An id that finds no row gives null and does not fall back to the filter.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
