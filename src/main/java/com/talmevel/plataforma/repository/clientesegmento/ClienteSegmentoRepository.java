/*
 * Spring Data repository for ClienteSegmento that adds insert-or-update and lookup helpers on top
 * of JpaRepository and the filter queries of ClienteSegmentoRepositoryQuery. Each helper builds a
 * filter from the entity via toFilter and returns null for a null model.
 */
package com.talmevel.plataforma.repository.clientesegmento;

import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteSegmentoRepository extends JpaRepository<ClienteSegmento, Integer>,
        ClienteSegmentoRepositoryQuery {

    default ClienteSegmento saveOrUpdate(final ClienteSegmento model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        final ClienteSegmentoFilter filter = model.toFilter();
        // When a row matches the entity's filter it is updated in place; otherwise the model is
        // inserted and flushed at once.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default ClienteSegmento update(final ClienteSegmento model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default ClienteSegmento update(final ClienteSegmentoFilter filter, final ClienteSegmento model,
                                   final String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }
        final ClienteSegmento entity = findOneOrElseThrow(filter);
        // Copies the model's properties onto the loaded entity, skipping both the caller's
        // ignoreProp names and those from ignorePropNullRefs.
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return save(entity);
    }

    default ClienteSegmento load(final ClienteSegmento model) {
        if (model == null) {
            return null;
        }
        // An id takes precedence, and only without one is the filter used; a miss yields null
        // either way.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
