/*
 * Spring Data repository for Aprovador that adds save-or-update and load helpers on top of
 * JpaRepository and the filter-based queries from AprovadorRepositoryQuery. Both write paths end
 * in saveAndFlush, so changes are flushed to the database before the method returns.
 */
package com.talmevel.plataforma.repository.aprovador;

import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.filter.AprovadorFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AprovadorRepository extends JpaRepository<Aprovador, Integer>, AprovadorRepositoryQuery {

    default Aprovador saveOrUpdate(final Aprovador model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        final AprovadorFilter filtro = model.toFilter();
        // The model's own filter decides the path: when exists finds a matching row, the model's
        // fields are merged into that row, otherwise the model is inserted as given.
        return exists(filtro) ? update(filtro, model, ignoreProp) : saveAndFlush(model);
    }

    default Aprovador update(final Aprovador model, final String... ignoreProp) {
        if (model == null) {
            return null;
        } // if

        return update(model.toFilter(), model, ignoreProp);
    }

    default Aprovador update(final AprovadorFilter filtro,
                             final Aprovador model,
                             final String... ignoreProp) {
        if ((filtro == null) || (model == null)) {
            return null;
        } // if

        // The stored entity is loaded first and the model's properties are copied onto it,
        // skipping the names in ignoreProp plus those the model reports through
        // ignorePropNullRefs. ArrayUtils.addAll accepts a null ignoreProp.
        final Aprovador entity = findOneOrElseThrow(filtro);

        // atualizando os valores vindos do client
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));

        // salvando a entidade atualizada
        return saveAndFlush(entity);

    }

    default Aprovador load(final Aprovador model) {
        if (model == null) {
            return null;
        }

        // An id takes precedence, and only a model without an id is looked up through its filter;
        // the id branch returns null when no row has that id.
        return model.getId() != null ? findById(model.getId()).orElse(null)
                                     : findOneOrElseNull(model.toFilter());
    }


}
