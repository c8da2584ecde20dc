/*
 * Implements the custom Municipio queries with the JPA Criteria API over an injected
 * EntityManager. Most query methods follow the same order: create a root, add fetch joins through
 * verificarFetch where used, then apply the predicates that criarRestricoes gets from
 * MunicipioPredicate. Paged methods apply SqlUtil.addPageQuery and take the total from a separate
 * count(filter) call.
 */
package com.talmevel.plataforma.repository.municipio;

import com.talmevel.plataforma.dto.list.MunicipioSelectListDto;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class MunicipioRepositoryImpl implements MunicipioRepositoryQuery{

    /**
     * Container-managed persistence context shared by all query methods. Each call builds its own
     * criteria query from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Municipio> findByIdIbge(Integer idIbge) {
        // A null code returns empty without running a query. carregarMicrorregiao is called before
        // the code is set, and when that leaves a microrregiao part in the filter, verificarFetch
        // fetches that association with the result.
        if(idIbge == null){ return Optional.empty(); }
        MunicipioFilter filtro = new MunicipioFilter();
        filtro.carregarMicrorregiao();
        filtro.setId_IBGE(idIbge);
        return findOne(filtro);       
    }

    @Override
    public Optional<Municipio> findOne(final MunicipioFilter filter) {
        
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Municipio> criteria
                = builder.createQuery(Municipio.class);
        Root<Municipio> root = criteria.from(Municipio.class);
        
        // Fetches are added before the where clause, so the returned entity comes with the
        // associations that the nested filters name.
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));
        
        TypedQuery<Municipio> query = manager.createQuery(criteria);        
        // When nothing matches, an empty Optional is returned. More than one match throws
        // NonUniqueResultException.
        try{
            return Optional.ofNullable(query.getSingleResult());
        }catch(NoResultException e){
            return Optional.empty();
        }
    }

    @Override
    public Page<Municipio> findAll(MunicipioFilter filter, Pageable pageable) {
        
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Municipio> criteria
                = builder.createQuery(Municipio.class);
        Root<Municipio> root = criteria.from(Municipio.class);
        verificarFetch(root, filter);                
        criteria.where(criarRestricoes(filter, builder, root));
                
        TypedQuery<Municipio> query = manager.createQuery(criteria);
        // Paging applies only to this list query. The total given to PageImpl comes from
        // count(filter) on the same filter, so the page metadata matches the restrictions.
        query = SqlUtil.addPageQuery(query, pageable);        
        return  new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<MunicipioSelectListDto> findAllSelected(MunicipioFilter filter
            , Pageable pageable){
        
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MunicipioSelectListDto> criteria
                = builder.createQuery(MunicipioSelectListDto.class);
        Root<Municipio> root = criteria.from(Municipio.class);
                
        // Because these are inner joins down to Uf, a municipio without a microrregiao,
        // mesorregiao or uf is left out of the rows.
        Join<Municipio, Microrregiao> microrregiao = root
                .join(Municipio_.microrregiao, JoinType.INNER);
        Join<Microrregiao, Mesorregiao> mesorregiao = microrregiao
                .join(Microrregiao_.mesorregiao, JoinType.INNER);
        Join<Mesorregiao, Uf> uf = mesorregiao
                .join(Mesorregiao_.uf, JoinType.INNER);

        // Constructor projection: each row becomes a MunicipioSelectListDto built from id, nome,
        // uf sigla and uf nome, in this argument order.
        criteria.select
        (builder.construct(MunicipioSelectListDto.class
                , new Selection[]{
                  root.get(Municipio_.id)
                , root.get(Municipio_.nome)
                , uf.get(Uf_.sigla)
                , uf.get(Uf_.nome)}));
        criteria.where(criarRestricoes(filter, builder, root));
        
        TypedQuery<MunicipioSelectListDto> query = 
                manager.createQuery(criteria);        
        query = SqlUtil.addPageQuery(query, pageable);
        return  new PageImpl<>(query.getResultList(), pageable, count(filter));
    } 

    /**
     * Unpaged variant that returns every match, with the same fetches as the paged findAll.
     */
    @Override
    public List<Municipio> findAll(MunicipioFilter filter) {
        
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Municipio> criteria
                = builder.createQuery(Municipio.class);
        Root<Municipio> root = criteria.from(Municipio.class);
        verificarFetch(root, filter);                
        criteria.where(criarRestricoes(filter, builder, root));
                
        TypedQuery<Municipio> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public Municipio findFirst(MunicipioFilter filtro) {
        
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Municipio> criteria
                = builder.createQuery(Municipio.class);
        Root<Municipio> root = criteria.from(Municipio.class);
        
        // Unlike findOne, this method does not call verificarFetch.
        criteria.where(criarRestricoes(filtro, builder, root));
                
        TypedQuery<Municipio> query = manager.createQuery(criteria);
        // An empty result makes getFirst throw NoSuchElementException. That exception, like any
        // other, is logged and turned into null. Any extra matches beyond the first are ignored.
        try{
            return query.getResultList().getFirst();
        }catch(Exception e){
            LogUtil.consoleError(e);
            return null;
        }          
    }    
    
    private void verificarFetch(Root<Municipio> root
            , final MunicipioFilter filtro){
        
        if(filtro == null){ return;}        
        // Fetch depth follows the nested filter: a microrregiao part fetches one level, and a
        // mesorregiao part also fetches mesorregiao and uf. fetch(attribute) uses an inner join,
        // so municipios lacking these links are dropped whenever the fetch applies.
        if(filtro.getMicrorregiao() != null){
                     
            Fetch<Municipio, Microrregiao> micro = root
                    .fetch(Municipio_.microrregiao);
            
            if(filtro.getMicrorregiao().getMesorregiao() != null){
                Fetch<Microrregiao, Mesorregiao> meso = micro
                        .fetch(Microrregiao_.mesorregiao);

                if(filtro.getMicrorregiao().getMesorregiao() != null){
                    meso.fetch(Mesorregiao_.uf);            
                }                
            }
        }        
    }
    
    @Override
    public long count(MunicipioFilter filter, boolean distinct) {
        
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<Municipio> root = criteria.from(Municipio.class);
        // countDistinct counts each municipio once, even when a collection join such as enderecos
        // yields several rows per municipio.
        if(distinct){
            criteria.select(builder.countDistinct(root));// apenas root equivale
        }else{
            criteria.select(builder.count(root));// apenas root equivale
        }        
        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(final MunicipioFilter filtro
            , final CriteriaBuilder builder, final Root<Municipio> root){

        // A null filter gives an empty array. A where clause with no predicates leaves the query
        // unrestricted, so every municipio matches.
        if(filtro == null){ return new Predicate[0];}
        List<Predicate> predicates = new LinkedList<>();
        MunicipioPredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);         
    }

}
