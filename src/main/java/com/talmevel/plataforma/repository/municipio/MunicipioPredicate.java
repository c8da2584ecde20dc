/*
 * Turns a MunicipioFilter into JPA criteria predicates appended to a list the caller owns and
 * later passes to a where clause. Each filled filter field adds one condition on the given
 * Municipio path. Nested microrregiao and enderecos filters are passed to their own predicate
 * builders over a join, and those builders add to the same list.
 */
package com.talmevel.plataforma.repository.municipio;

import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.repository.endereco.EnderecoPredicate;
import com.talmevel.plataforma.repository.microrregiao.MicrorregiaoPredicate;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MunicipioPredicate {
    
    /**
     * The private constructor keeps the class from being instantiated, so build is only called
     * statically.
     */
    private MunicipioPredicate(){ } 
    
    public static void build(
              List<Predicate> predicates
            , final CriteriaBuilder builder
            , From<?, Municipio> from
            , MunicipioFilter filter){
        
         // If any argument is null the list is left untouched, so a null filter adds no
         // restriction.
         if(predicates == null
         || builder    == null
         || from       == null
         || filter     == null){ return; }
                    
        if(filter.getId() != null){
            predicates
            .add(builder.equal(from.get(Municipio_.id), filter.getId()));
        }
                
        if(filter.getId_IBGE() != null){
            predicates
            .add(builder.equal(from.get(Municipio_.id_IBGE), filter.getId_IBGE()));
        }

        // Blank names are skipped. Otherwise the upper-cased column is matched with LIKE against
        // the pattern that SqlUtil builds from the filter text.
        if(StringUtils.isNotBlank(filter.getNome())){
            predicates
            .add(builder.like(builder.upper(from.get(Municipio_.nome)),
                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
        }
        
        // Exact match on the upper-cased nomeSistema column, after the input has been adjusted by
        // ReceitaFederalUtil.ajustarNomeParaSistema.
        if(StringUtils.isNotBlank(filter.getNomeEqual())){
            predicates
            .add(builder.equal(builder.upper(from.get(Municipio_.nomeSistema)), 
                    ReceitaFederalUtil.ajustarNomeParaSistema(filter.getNomeEqual())));
        }

        // A nested filter whose fields are all null is ignored, so no join is added for it.
        if(filter.getMicrorregiao() != null
        && filter.getMicrorregiao().isNotAllFieldsNull()){
            MicrorregiaoPredicate.build(
                    predicates, builder,
                    SqlUtil.getOrCreateJoin(from, Municipio_.microrregiao), 
                    filter.getMicrorregiao());
        }
        
        if(filter.getEnderecos() != null
        && filter.getEnderecos().isNotAllFieldsNull()){
            EnderecoPredicate.build(predicates, builder, 
                    SqlUtil.getOrCreateJoin(from, Municipio_.enderecos),
                    filter.getEnderecos());
        }
    }
    
}
