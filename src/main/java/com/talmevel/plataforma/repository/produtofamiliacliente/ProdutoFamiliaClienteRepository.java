/*
 * Spring Data repository for ProdutoFamiliaCliente, keyed by ProdutoFamiliaClienteKey, that joins
 * JpaRepository operations with the filter-based queries of ProdutoFamiliaClienteRepositoryQuery.
 * Its default methods form an upsert: the entity's own toFilter locates the stored row, which is
 * then either overwritten in place or inserted.
 */
package com.talmevel.plataforma.repository.produtofamiliacliente;

import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;

import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProdutoFamiliaClienteRepository extends JpaRepository<ProdutoFamiliaCliente, ProdutoFamiliaClienteKey>, ProdutoFamiliaClienteRepositoryQuery {

    /**
     * Returns null for a null model. ignoreProp is only used when a matching row exists; an insert
     * saves the model as given.
     */
    default ProdutoFamiliaCliente saveOrUpdate(ProdutoFamiliaCliente model, String... ignoreProp){
        if(model == null)
            return null;

        ProdutoFamiliaClienteFilter filter = model.toFilter();
        return this.exists(filter) ? this.update(filter, model,  ignoreProp) : this.saveAndFlush(model);
    }

    default ProdutoFamiliaCliente update(ProdutoFamiliaCliente model, String... ignoreProp){
        if(model == null)
            return null;

        return this.update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the one row that matches through findOneOrElseThrow. BeanUtils.copyProperties also
     * copies null values, so a null field on model overwrites the stored value unless its name is
     * in ignoreProp. saveAndFlush then writes the change at once.
     */
    default ProdutoFamiliaCliente update(ProdutoFamiliaClienteFilter filter, ProdutoFamiliaCliente model, String... ignoreProp){
        if(filter == null || model ==  null)
            return null;

        ProdutoFamiliaCliente entity = this.findOneOrElseThrow(filter);
        BeanUtils.copyProperties(model, entity, ignoreProp);
        return this.saveAndFlush(entity);
    }

}
