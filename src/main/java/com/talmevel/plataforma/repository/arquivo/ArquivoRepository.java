package com.talmevel.plataforma.repository.arquivo;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.filter.ArquivoFilter;

import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data repository for Arquivo. The default methods decide between insert, update and load
 * through each model's own filter.
 */
@Repository
public interface ArquivoRepository extends JpaRepository<Arquivo, UUID>, ArquivoRepositoryQuery {

    /**
     * Inserts when no row matches the model's own filter. Otherwise it copies the model onto the
     * stored row.
     */
    default Arquivo saveOrUpdate(final Arquivo model, final String... ignoreProp) {
        if (model == null) return null;

        final var filter = model.toFilter();

        // saveAndFlush writes the insert at once, so constraint errors surface inside this call.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Arquivo update(final Arquivo model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default Arquivo update(final ArquivoFilter filter, final Arquivo model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        // The filter must identify a stored row.
        final var entity = findOneOrElseThrow(filter);

        // The model's null references are skipped so a partial model does not clear the stored
        // links.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // id is always skipped, so the stored row keeps its own key whatever the model carries.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Arquivo load(final Arquivo model) {
        if (model == null) return null;

        // A model whose id is not found gives null; its filter is not tried as a fallback.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

    /**
     * A model that carries its id is only loaded. Without an id, a model flagged for update is
     * saved or updated; any other is inserted only when no row matches its filter, so a stored
     * file is never overwritten without the flag.
     */
    default Arquivo saveOrUpdateOrLoad(final Arquivo model) {
        if (model == null) return null;

        if (model.getId() != null) return load(model);

        if (model.canUpdate()) return saveOrUpdate(model);

        final var filter = model.toFilter();

        // An existing row is returned as stored, not merged with the model.
        return exists(filter) ? findOneOrElseNull(filter) : saveAndFlush(model);
    }

}
