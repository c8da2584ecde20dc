/*
 * Spring Data repository for Solicitacao with Integer keys. It combines JpaRepository CRUD with
 * the filter-based queries of SolicitacaoRepositoryQuery. Its default methods add upsert, partial
 * update and load helpers, and each helper locates the stored row through the entity's own
 * toFilter().
 */
package com.talmevel.plataforma.repository.solicitacao;

import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.filter.SolicitacaoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoRepository extends JpaRepository<Solicitacao, Integer>, SolicitacaoRepositoryQuery {

    default Solicitacao saveOrUpdate(final Solicitacao model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }

        SolicitacaoFilter filter = model.toFilter();
        // Existence is decided by the filter derived from the model, not by its id. A match is
        // updated in place; otherwise the model is inserted and flushed at once.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default Solicitacao update(final Solicitacao model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }

        return update(model.toFilter(), model, ignoreProp);
    }

    default Solicitacao update(final SolicitacaoFilter filter, final Solicitacao model, final String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }

        // The row to change is found through the filter, and the model's properties are then
        // copied onto it.
        Solicitacao entity = findOneOrElseThrow(filter);
        // Properties named in ignoreProp and those returned by model.ignorePropNullRefs() are left
        // untouched on the stored entity. ArrayUtils.addAll accepts a null array on either side.
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return save(entity);
    }

    default Solicitacao load(final Solicitacao model) {
        if (model == null) {
            return null;
        }

        // With an id, this is a primary-key lookup. Without one, it falls back to the filter
        // lookup. Either path gives null when nothing is found.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
