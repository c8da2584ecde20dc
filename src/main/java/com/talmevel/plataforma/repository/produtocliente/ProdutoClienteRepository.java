package com.talmevel.plataforma.repository.produtocliente;

import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.filter.ProdutoClienteFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data proxy for ProdutoCliente. Its helpers decide insert or update by the model's own
 * filter.
 */
@Repository
public interface ProdutoClienteRepository extends JpaRepository<ProdutoCliente, Integer>, ProdutoClienteRepositoryQuery {

    /**
     * Inserts when no row matches the model's own filter. Otherwise it copies the model onto the
     * stored row.
     */
    default ProdutoCliente saveOrUpdate(final ProdutoCliente model, final String... ignoreProp) {
        if (model == null) return null;

        final var filter = model.toFilter();

        // The insert is flushed at once, while the update path only calls save.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default ProdutoCliente update(final ProdutoCliente model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default ProdutoCliente update(final ProdutoClienteFilter filter, final ProdutoCliente model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        // The names from ignorePropNullRefs are added to the caller's names, and both are left out
        // of the copy.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // "id" is always skipped, so the loaded row keeps its key.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default ProdutoCliente load(final ProdutoCliente model) {
        if (model == null) return null;

        // When an id is set the filter is never tried.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

    /**
     * Returns the stored row when one matches the model's filter and never overwrites it; only an
     * absent row is inserted.
     */
    default ProdutoCliente saveOrFind(final ProdutoCliente model) {
        if (model == null) return null;

        final var filter = model.toFilter();

        // This runs two queries. If several rows match, findOne reports none, so the result is
        // null and nothing is inserted. The insert is not flushed here.
        return exists(filter) ? findOneOrElseNull(filter) : save(model);
    }

}
