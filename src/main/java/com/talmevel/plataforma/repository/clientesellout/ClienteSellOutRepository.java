/*
 * Spring Data repository for ClienteSellOut keyed by Integer that joins the standard JPA methods
 * with the custom queries of ClienteSellOutRepositoryQuery. Its default helpers insert or update,
 * update by filter, and load. Each helper finds the existing row through the model's own toFilter
 * and returns null when given a null model.
 */
package com.talmevel.plataforma.repository.clientesellout;

import com.talmevel.plataforma.entity.ClienteSellOut;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteSellOutRepository extends JpaRepository<ClienteSellOut, Integer>, ClienteSellOutRepositoryQuery {

    /**
     * Upsert: when a row matches the model's filter its properties are copied onto that row,
     * otherwise the model is inserted with saveAndFlush, so the insert reaches the database
     * immediately.
     */
    default ClienteSellOut saveOrUpdate(ClienteSellOut model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        var filter = model.toFilter();
        return exists(filter)
                ? update(filter, model, ignoreProp)
                : saveAndFlush(model);
    }

    default ClienteSellOut update(ClienteSellOut model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default ClienteSellOut update(ClienteSellOutFilter filter, ClienteSellOut model, String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }
        final var entity = findOneOrElseThrow(filter);
        // Copies the model onto the loaded entity, skipping the caller's ignoreProp names plus
        // those listed by model.ignorePropNullRefs; ArrayUtils.addAll accepts a null first array,
        // so a null or empty varargs still works.
        BeanUtils.copyProperties(
                model,
                entity,
                ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs())
        );
        return save(entity);
    }

    default ClienteSellOut load(ClienteSellOut model) {
        if (model == null) {
            return null;
        }
        // An id takes precedence: with one set, the lookup is by primary key and any other fields
        // are ignored, and only without an id is the filter used.
        return model.getId() != null
                ? findById(model.getId()).orElse(null)
                : findOneOrElseNull(model.toFilter());
    }
}
