/*
 * Spring Data repository for Uf that combines JpaRepository operations with the filter and
 * projection queries of UfRepositoryQuery, and adds upsert and load helpers that match rows
 * through a filter built from the entity itself with toFilter.
 */
package com.talmevel.plataforma.repository.uf;

import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.ProjectionRepository;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UfRepository extends 
JpaRepository<Uf, Integer>,
ProjectionRepository<Integer>,
UfRepositoryQuery {
	
	/**
	 * Upsert: the model's own filter decides whether a matching row exists; if it does, that row
	 * is updated, otherwise the model is inserted and flushed at once.
	 */
	default Uf saveOrUpdate(final Uf model, final String... ignoreProp) {
    	
    	if(model == null) {
    		return null;
    	}
        
        final UfFilter filter = model.toFilter();

        return exists(filter) 
                ? update(filter, model, ignoreProp) 
                : saveAndFlush(model);
    }
	
    default Uf update(final Uf model, final String... ignoreProp) {
    	
    	if(model == null) {
    		return null;
    	}
      
    	return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single match and copies the model's properties onto it. It skips the caller's
     * ignored names, the names from ignorePropNullRefs and always id, so the stored entity keeps
     * its key.
     */
    default Uf update(final UfFilter filter, final Uf model, String... ignoreProp) {
    	
    	if(filter == null || model == null) {
    		return null;
    	}
    	
        final Uf entity = findOneOrElseThrow(filter);
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }
    
    /**
     * Looks up by id when it is set, where findById gives null if absent. Only a null id falls
     * back to the model's filter.
     */
    default Uf load(final Uf model) {
    	
    	if(model == null) {
    		return null;
    	}
    	
    	return model.getId() != null
               ? findById(model.getId()).orElse(null)
               : findOneOrElseNull(model.toFilter());
    }

}
