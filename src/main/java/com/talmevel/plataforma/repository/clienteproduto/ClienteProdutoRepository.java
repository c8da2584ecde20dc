/*
 * Spring Data repository for ClienteProduto, keyed by its composite key. Its default methods
 * insert, update or load a row, finding it through the filter built from the model itself.
 */
package com.talmevel.plataforma.repository.clienteproduto;

import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteProdutoRepository extends JpaRepository<ClienteProduto, ClienteProdutoKey>, ClienteProdutoRepositoryQuery {

    default ClienteProduto saveOrUpdate(ClienteProduto model, String... ignoreProp) {
        if (model == null) return null;

        ClienteProdutoFilter filter = model.toFilter();
        // If a row matches the model's filter, the model's properties are copied onto the stored
        // entity; otherwise the model is inserted and flushed at once.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default ClienteProduto update(ClienteProduto model, String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    default ClienteProduto update(ClienteProdutoFilter filter, ClienteProduto model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        ClienteProduto entity = findOneOrElseThrow(filter);

        // Properties named in ignoreProp and those listed by model.ignorePropNullRefs() keep their
        // stored values. Every other property is overwritten from the model, nulls included.
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return saveAndFlush(entity);
    }

    default ClienteProduto load(ClienteProduto model) {
        if (model == null) return null;

        // When the id is set, the row is looked up by primary key, giving null if it is absent.
        // Without an id, the model's filter is used instead.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
