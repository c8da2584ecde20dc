/*
 * Spring Data repository for ProdutoGrupo that combines JpaRepository CRUD with the filter-based
 * custom queries. Its default methods do upserts and partial updates by finding the existing row
 * through the filter built from the model.
 */
package com.talmevel.plataforma.repository.produtogrupo;

import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProdutoGrupoRepository extends JpaRepository<ProdutoGrupo, Integer>, ProdutoGrupoRepositoryQuery {

    /**
     * If the filter derived from the model matches a row, the model is copied onto that row.
     * Otherwise the model is inserted and flushed at once.
     */
    default ProdutoGrupo saveOrUpdate(ProdutoGrupo model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        ProdutoGrupoFilter filter = model.toFilter();
        return this.exists(filter) ? this.update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default ProdutoGrupo update(ProdutoGrupo model, String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default ProdutoGrupo update(ProdutoGrupoFilter filter, ProdutoGrupo model, String... ignoreProp) {
        if (filter != null && model != null) {
            ProdutoGrupo entity = this.findOneOrElseThrow(filter);
            // The caller's ignored properties are merged with those from ignorePropNullRefs. "id"
            // is always excluded from the copy, so the loaded entity keeps its key.
            ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
            BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));
            return save(entity);
        }
        return null;
    }

    default ProdutoGrupo load(ProdutoGrupo model) {
        if (model == null) {
            return null;
        }
        // When the model has an id, it is looked up by id and the other fields are not used.
        // Without an id, the lookup goes through the model's filter. This method returns null
        // rather than an Optional.
        return model.getId() != null ? this.findById(model.getId()).orElse(null) : this.findOneOrElseNull(model.toFilter());
    }

}
