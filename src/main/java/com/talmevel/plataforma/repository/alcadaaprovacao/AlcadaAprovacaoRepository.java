/*
 * Spring Data JPA repository for AlcadaAprovacao that adds upsert, partial-update and load helpers
 * on top of the filter queries; each helper derives its filter from the model with toFilter.
 */
package com.talmevel.plataforma.repository.alcadaaprovacao;

import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlcadaAprovacaoRepository extends JpaRepository<AlcadaAprovacao, Integer>, AlcadaAprovacaoRepositoryQuery {

    /**
     * Runs a count first: when a match exists, update loads that row and copies onto it; otherwise
     * the model is inserted and flushed at once.
     */
    default AlcadaAprovacao saveOrUpdate(AlcadaAprovacao model, String... ignoreProp) {
        if (model == null) return null;

        final AlcadaAprovacaoFilter filter = model.toFilter();
        return this.exists(filter)
                ? this.update(filter, model, ignoreProp)
                : this.saveAndFlush(model);
    }

    default AlcadaAprovacao update(AlcadaAprovacao model, String... ignoreProp) {
        return model == null ? null : this.update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Copies model properties onto the entity found by the filter, skipping ignoreProp plus the
     * names from model.ignorePropNullRefs(); it throws NoSuchElementException when the filter is
     * empty or no row matches.
     */
    default AlcadaAprovacao update(AlcadaAprovacaoFilter filter, AlcadaAprovacao model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final AlcadaAprovacao entity = this.findOneOrElseThrow(filter);
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return this.save(entity);
    }

    /**
     * Looks up by id when the model has one and otherwise by filter, returning null when nothing
     * is found.
     */
    default AlcadaAprovacao load(AlcadaAprovacao model) {
        return model == null ? null : model.getId() != null
                ? this.findById(model.getId()).orElse(null)
                : this.findOneOrElseNull(model.toFilter());
    }
}
