/*
 * Spring Data repository for ProdutoFamiliaRepresentante, keyed by ProdutoFamiliaRepresentanteKey,
 * joining JpaRepository operations with the filter-based queries of
 * ProdutoFamiliaRepresentanteRepositoryQuery. Its default methods form an upsert keyed by the
 * entity's own toFilter result.
 */
package com.talmevel.plataforma.repository.produtofamiliarepresentante;

import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;

import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProdutoFamiliaRepresentanteRepository extends JpaRepository<ProdutoFamiliaRepresentante,
               ProdutoFamiliaRepresentanteKey>, ProdutoFamiliaRepresentanteRepositoryQuery {

    /**
     * Returns null for a null model. An existing match is updated while skipping the ignoreProp
     * names; otherwise the model is inserted as given.
     */
    default ProdutoFamiliaRepresentante saveOrUpdate(ProdutoFamiliaRepresentante model, String... ignoreProp){
        if(model == null)
            return null;

        ProdutoFamiliaRepresentanteFilter filter = model.toFilter();
        return this.exists(filter) ? this.update(filter, model,  ignoreProp) : this.saveAndFlush(model);
    }

    default ProdutoFamiliaRepresentante update(ProdutoFamiliaRepresentante model, String... ignoreProp){
        if(model == null)
            return null;

        // Builds the lookup filter from the model itself, so the model must carry the values that
        // identify its row.
        return this.update(model.toFilter(), model, ignoreProp);
    }

    default ProdutoFamiliaRepresentante update(ProdutoFamiliaRepresentanteFilter filter, ProdutoFamiliaRepresentante model, String... ignoreProp){
        if(filter == null || model ==  null)
            return null;

        // findOneOrElseThrow must find the single matching row before anything is copied.
        ProdutoFamiliaRepresentante entity = this.findOneOrElseThrow(filter);
        // BeanUtils.copyProperties copies null values too, so null fields on model overwrite
        // stored ones unless listed in ignoreProp.
        BeanUtils.copyProperties(model, entity, ignoreProp);
        return this.saveAndFlush(entity);
    }

}
