package com.talmevel.plataforma.repository.produto;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.filter.ProdutoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data proxy that adds save, update and load helpers over the Produto repository. They all
 * decide by the filter the model builds from itself.
 */
@Repository
public interface ProdutoRepository extends JpaRepository<Produto, Integer>, ProdutoRepositoryQuery {

    /**
     * Inserts when no row matches the model's own filter. Otherwise it copies the model onto the
     * stored row.
     */
    default Produto saveOrUpdate(final Produto model, final String... ignoreProp) {
        if (model == null) return null;

        final var filter = model.toFilter();

        // An insert is flushed at once. The update branch only calls save, so its write waits for
        // the next flush.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Produto update(final Produto model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default Produto update(final ProdutoFilter filter, final Produto model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        // The names from ignorePropNullRefs are added to the caller's names, so both sets are kept
        // out of the copy.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // "id" is always skipped, so the stored row keeps its key even when the model's id is null
        // or different.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Produto load(final Produto model) {
        if (model == null) return null;

        // When an id is set the filter is never tried, so an unknown id gives null even if the
        // filter would match.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
