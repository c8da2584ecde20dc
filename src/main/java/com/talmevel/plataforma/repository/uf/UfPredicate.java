/*
 * Turns a UfFilter into JPA Criteria predicates and appends them to a list the caller supplies, so
 * several entity filters can add to one WHERE clause. Each filled-in filter field adds one
 * restriction. The caller passes the whole list to where(), which ANDs the restrictions together.
 * Nested filters for regiao, mesorregioes and tabelasPrecoB2b go to their own predicate builders
 * along a join from SqlUtil, so a single query can filter on related entities as well as on Uf
 * columns.
 */
package com.talmevel.plataforma.repository.uf;

import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.mesorregiao.MesorregiaoPredicate;
import com.talmevel.plataforma.repository.regiao.RegiaoPredicate;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class UfPredicate {
		
	/**
	 * Static-only helper; the private constructor prevents instantiation.
	 */
	private UfPredicate() {}
	
    public static void build(
    		final List<Predicate> predicates, 
    		final CriteriaBuilder builder,
    		final From<?, Uf> from, 
    		final UfFilter filter) {
    	
    	// Any null argument makes the call a no-op instead of an exception, and the list is left
    	// unchanged, so a null filter contributes no restrictions.
    	if(predicates == null || builder == null || from == null || filter == null) {
    		return;
    	}
        
        if (filter.getId() != null) {
            predicates.add(
            		builder.equal(
            				from.get(Uf_.id),
            				filter.getId()));
        }
        
        // When both id and ids are set, both restrictions apply, so nothing matches unless id is
        // among ids.
        if(EmptyUtil.isNotEmpty(filter.getIds())) {
        	predicates.add(
        			from.get(Uf_.id)
        			.in(filter.getIds()));
        }
        
        if(filter.getIbgeId() != null){
        	predicates.add(
        			builder.equal(
        					from.get(Uf_.ibgeId), 
        					filter.getIbgeId()));
        }
        
        // Pattern search: the column is upper-cased before the LIKE comparison with the pattern
        // SqlUtil builds from the filter text.
        if(StringUtils.isNotBlank(filter.getSigla())){
        	predicates.add(
        			builder.like(
        					builder.upper(from.get(Uf_.sigla)), 
        					SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getSigla())));
        }
        
        // Exact match, unlike the LIKE above: the value is only trimmed, not case-normalized, so "
        // sp " becomes "sp" and matches only a stored "sp".
        if(StringUtils.isNotBlank(filter.getSiglaEqual())){
        	predicates.add(
        			builder.equal(
        					from.get(Uf_.sigla), 
        					filter.getSiglaEqual().trim()));
        }
        
        // Same pattern and exact pair as for sigla, applied to nome.
        if(StringUtils.isNotBlank(filter.getNome())){
        	predicates.add(
        			builder.like(
        					builder.upper(from.get(Uf_.nome)), 
        					SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
        }
        
        if(StringUtils.isNotBlank(filter.getNomeEqual())){
        	predicates.add(
        			builder.equal(
        					from.get(Uf_.nome), 
        					filter.getNomeEqual().trim()));
        }
        
        // A nested filter applies only when it has at least one set field; an empty sub-filter
        // causes no join from here, and its predicates are built against the joined path rather
        // than the Uf root.
        if (filter.getRegiao() != null && filter.getRegiao().isNotAllFieldsNull()) {
            RegiaoPredicate.build(
            		predicates, 
            		builder,
            		SqlUtil.getOrCreateJoin(from, Uf_.regiao),
            		filter.getRegiao());
        }
        
        // mesorregioes and tabelasPrecoB2b use the same guarded delegation, adding to the same
        // list, so all their conditions are ANDed with the Uf ones.
        if (filter.getMesorregioes() != null && filter.getMesorregioes().isNotAllFieldsNull()) {
            MesorregiaoPredicate.build(
            		predicates, 
            		builder,
            		SqlUtil.getOrCreateJoin(from, Uf_.mesorregioes),
            		filter.getMesorregioes());
        }
        
        if (filter.getTabelasPrecoB2b() != null && filter.getTabelasPrecoB2b().isNotAllFieldsNull()) {
            TabelaPrecoB2bPredicate.build(
            		predicates, 
            		builder,
            		SqlUtil.getOrCreateJoin(from, Uf_.tabelasPrecoB2b),
            		filter.getTabelasPrecoB2b());
        }
    }

}
