/*
 * Spring Data repository for LaudoSubItem that joins the generated JpaRepository methods with the
 * filter-based queries of LaudoSubItemRepositoryQuery. Its default methods turn an entity into a
 * filter through toFilter, then decide whether to insert, update a stored row in place, or load.
 */
package com.talmevel.plataforma.repository.laudosubitem;

import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LaudoSubItemRepository
        extends JpaRepository<LaudoSubItem, Integer>,
        LaudoSubItemRepositoryQuery {

    default LaudoSubItem saveOrUpdate(
            final LaudoSubItem model,
            final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        final LaudoSubItemFilter filter = model.toFilter();
        // If a row matches the model's filter, its values are copied onto that row; otherwise the
        // model is inserted with saveAndFlush, which writes the insert at once.
        return exists(filter) ? update(filter, model, ignoreProp) :
                saveAndFlush(model);
    }

    default LaudoSubItem update(final LaudoSubItem model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default LaudoSubItem update(final LaudoSubItemFilter filter,
            final LaudoSubItem model, final String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }
        // The stored entity found by the filter is the one saved, with the model's values copied
        // onto it, not the detached model itself.
        final LaudoSubItem entity = findOneOrElseThrow(filter);
        // Properties named in ignoreProp, plus those returned by model.ignorePropNullRefs(), are
        // skipped in the copy, so the stored values for them are kept.
        BeanUtils.copyProperties(model,
                entity,
                ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return save(entity);
    }

    default LaudoSubItem load(LaudoSubItem model) {
        if(model == null){
            return null;
        }
        // With an id, the lookup is by primary key and gives null when no row exists; without one,
        // the model's filter is used instead.
        return model.getId() != null ? findById(model.getId()).orElse(null)
                : findOneOrElseNull(model.toFilter());
    }
}
