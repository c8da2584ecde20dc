/*
 * Spring Data repository for families, with default methods that insert or merge an entity by
 * looking it up through the filter produced by its toFilter.
 */
package com.talmevel.plataforma.repository.produtofamilia;

import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProdutoFamiliaRepository extends JpaRepository<ProdutoFamilia, Integer>, ProdutoFamiliaRepositoryQuery {

    default ProdutoFamilia saveOrUpdate(ProdutoFamilia model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        final ProdutoFamiliaFilter filter = model.toFilter();
        // Whether the model is new is decided by a filter match, not by a null id, so a model
        // whose filter finds an existing row is merged into that row.
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default ProdutoFamilia update(ProdutoFamilia model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default ProdutoFamilia update(ProdutoFamiliaFilter filter, ProdutoFamilia model, String... ignoreProp) {

        if (filter == null || model == null) {
            return null;
        }

        ProdutoFamilia entity = findOneOrElseThrow(filter);

        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
        // The stored entity keeps its own id, and any property named in ignoreProp or returned by
        // ignorePropNullRefs stays as stored. Every other property, null ones included, is copied
        // from the model.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    default ProdutoFamilia load(ProdutoFamilia model) {
        if (model == null) {
            return null;
        }
        return model.getId() != null
            ? findById(model.getId()).orElse(null)
            : findOneOrElseNull(model.toFilter());
    }

}
