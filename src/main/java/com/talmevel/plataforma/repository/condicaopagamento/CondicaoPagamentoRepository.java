/*
 * Spring Data repository for CondicaoPagamento with Integer keys that also exposes the custom
 * queries of CondicaoPagamentoRepositoryQuery. Its default methods insert, update and load a row
 * by finding the stored record through the filter the entity builds with toFilter().
 */
package com.talmevel.plataforma.repository.condicaopagamento;

import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CondicaoPagamentoRepository
        extends
        JpaRepository<CondicaoPagamento, Integer>,
        CondicaoPagamentoRepositoryQuery {

    /**
     * Upsert: if a stored row matches the model's filter, that row is updated; otherwise the model
     * is inserted and flushed immediately.
     */
    default CondicaoPagamento saveOrUpdate(CondicaoPagamento model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        CondicaoPagamentoFilter filter = model.toFilter();
        return this.exists(filter)
                ? this.update(filter, model, ignoreProp)
                : this.saveAndFlush(model);
    }

    default CondicaoPagamento update(CondicaoPagamento model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return this.update(model.toFilter(), model, ignoreProp);
    }

    /**
     * The stored row must exist, because findOneOrElseThrow fails otherwise. Its properties are
     * overwritten from the model, except the ones listed in ignoreProp and the ones the model
     * reports through ignorePropNullRefs.
     */
    default CondicaoPagamento update(CondicaoPagamentoFilter filter, CondicaoPagamento model, String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }
        CondicaoPagamento entity = this.findOneOrElseThrow(filter);
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
        // Adding "id" keeps the stored primary key even when the model carries a different or null
        // id.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));
        return this.save(entity);
    }

    /**
     * Looks up by primary key when the model has one, otherwise by its filter; returns null when
     * nothing is found either way.
     */
    default CondicaoPagamento load(CondicaoPagamento model) {
        if (model == null) {
            return null;
        }
        return model.getId() != null
                ? this
                .findById(model.getId())
                .orElse(null)
                : this.findOneOrElseNull(
                        model.toFilter()
                );
    }
}
