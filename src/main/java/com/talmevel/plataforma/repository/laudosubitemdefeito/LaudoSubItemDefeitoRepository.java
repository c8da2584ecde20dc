/*
 * Spring Data repository for sub-item/defect link rows keyed by LaudoSubItemDefeitoKey, merging
 * JpaRepository with the custom filter queries. Its default methods build insert-or-update, update
 * and load on top of the filter lookups. Updates copy the incoming model onto the entity found
 * through the model's own filter, then save that entity.
 */
package com.talmevel.plataforma.repository.laudosubitemdefeito;

import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LaudoSubItemDefeitoRepository extends JpaRepository<LaudoSubItemDefeito, LaudoSubItemDefeitoKey>, LaudoSubItemDefeitoRepositoryQuery {

    default LaudoSubItemDefeito saveOrUpdate(LaudoSubItemDefeito model, String... ignoreProp) {
        if (model == null) {
            return null;
        }

        var filter = model.toFilter();
        // The existence check on the model's filter picks the path: a match is updated in place,
        // otherwise the model is inserted and flushed at once.
        return this.exists(filter) ? this.update(filter, model, ignoreProp) : this.saveAndFlush(model);
    }

    default LaudoSubItemDefeito update(LaudoSubItemDefeito model, String... ignoreProp) {
        if (model == null) {
            return null;
        }

        return this.update(model.toFilter(), model, ignoreProp);
    }

    default LaudoSubItemDefeito update(LaudoSubItemDefeitoFilter filter, LaudoSubItemDefeito model, String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }

        // Changes go onto the entity loaded here rather than onto the model that was passed in.
        final var entity = this.findOneOrElseThrow(filter);
        // Names in ignoreProp plus those from model.ignorePropNullRefs() are skipped by
        // copyProperties, so those entity fields keep their stored values.
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));

        return this.save(entity);
    }

    default LaudoSubItemDefeito load(LaudoSubItemDefeito model) {
        if (model == null) {
            return null;
        }

        // A set composite key wins and goes through findById; without it the lookup falls back to
        // the model's filter, and either path yields null when nothing matches.
        return model.getId() != null ?
                this.findById(model.getId()).orElse(null) : this.findOneOrElseNull(model.toFilter());
    }

}
