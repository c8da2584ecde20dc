/*
 * Adds write helpers to the Municipio JPA repository. saveOrUpdate chooses insert or update by
 * checking whether the model's own filter already matches a row. update copies the model onto the
 * stored entity, and load looks the row up by id, or by filter when there is no id.
 */
package com.talmevel.plataforma.repository.municipio;

import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.filter.MunicipioFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MunicipioRepository 
    extends JpaRepository<Municipio, Integer>, MunicipioRepositoryQuery{
    
    default Municipio saveOrUpdate(Municipio model, String...ignoreProp){
        if(model == null){ return null; }
        MunicipioFilter filter = model.toFilter();        
        return exists(filter) ? update(filter, model, ignoreProp)
            : saveAndFlush(model);
    }
    
    default Municipio update(Municipio model, String...ignoreProp){
        if(model == null){ return null; }
        return update(model.toFilter(), model, ignoreProp);
    }
    
    default Municipio update(
            MunicipioFilter filter,
            Municipio model, 
            String...ignoreProp){
            
        if(filter == null
        || model  == null){ return null; }
        
        Municipio entity = findOneOrElseThrow(filter);
        // The caller's ignored properties are merged with those the model reports through
        // ignorePropNullRefs. id is always added to the list, so the stored entity keeps its key.
        ignoreProp = ArrayUtils.addAll(ignoreProp
                , model.ignorePropNullRefs());
        BeanUtils.copyProperties(model, entity
                , ArrayUtils.add(ignoreProp, "id"));        
        return saveAndFlush(entity);
    } 
    
    default Municipio load(Municipio model){
        if(model == null){ return null; }
        return model.getId() != null ? findById(model.getId()).orElse(null) 
               : findOneOrElseNull(model.toFilter());
    }

}
