/*
 * Runs the custom Uf queries with the JPA Criteria API over an injected EntityManager. Most
 * methods build a CriteriaQuery on a Uf root and pass the filter through criarRestricoes, which
 * delegates to UfPredicate. They then return entities or project selected columns into DTO
 * constructors. Entity queries may first fetch-join regiao through verificarFetch. Paged variants
 * apply the Pageable through SqlUtil and take the total from count(filter) as a second query. A
 * null filter produces no restrictions, so it matches every Uf.
 */
package com.talmevel.plataforma.repository.uf;

import com.talmevel.plataforma.dto.list.UfSelectListDto;
import com.talmevel.plataforma.dto.lite.UfLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class UfRepositoryImpl implements UfRepositoryQuery {

	/**
	 * Every query in this class is created from this container-injected EntityManager.
	 */
	@PersistenceContext
	private EntityManager manager;
	
	@Override
	public Optional<Uf> findByIdIbge(final Integer idIbge) {
		
		// A null IBGE id returns empty at once instead of running findOne with a filter that
		// carries no restriction.
		if(idIbge == null) {
			return Optional.empty();
		}
		
		final UfFilter filtro = new UfFilter();
        filtro.setIbgeId(idIbge);
		return findOne(filtro);
	}
	
	@Override
	public Optional<Uf> findBySigla(final String sigla) {
		
		// A blank sigla is rejected for the same reason; otherwise the lookup is an exact, trimmed
		// match through siglaEqual.
		if(StringUtils.isBlank(sigla)) {
			return Optional.empty();
		}
		
		final UfFilter filtro = new UfFilter();
        filtro.setSiglaEqual(sigla);
		return findOne(filtro);
	}
	
	@Override
    public Optional<Uf> findOne(final UfFilter filter) {
		
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		
        final CriteriaQuery<Uf> criteria = builder.createQuery(Uf.class);
        final Root<Uf> root = criteria.from(Uf.class);
        
        // The fetch join is registered on the root before the query is created, so regiao is
        // loaded in the same query as each Uf.
        verificarFetch(root, filter);
        
        criteria.where(
        		criarRestricoes(filter, builder, root)
        		);
        
        final TypedQuery<Uf> query = manager.createQuery(criteria);
        
        // getSingleResult throws NoResultException on zero rows, which maps to empty here; more
        // than one match still throws NonUniqueResultException, so the filter must identify at
        // most one Uf.
        try {
        	return Optional.ofNullable(query.getSingleResult());
        }catch(NoResultException e) {
        	return Optional.empty();
        }
    }
    
	@Override
    public UfLiteDto findOneLite(final UfFilter filter) {
        
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        
        final CriteriaQuery<UfLiteDto> criteria = builder.createQuery(UfLiteDto.class);
        final Root<Uf> root = criteria.from(Uf.class);
        
        // Constructor projection: arguments are passed by position, so their order and types must
        // match a UfLiteDto constructor exactly, and reordering these paths breaks the query at
        // runtime.
        criteria.select(
        		builder.construct(
        				UfLiteDto.class, 
        				root.get(Uf_.id),
        				root.get(Uf_.ibgeId),
        				root.get(Uf_.sigla),
        				root.get(Uf_.nome),
        				root.get(Uf_.descontoEstado),
        				root.get(Uf_.descontoFrete),
        				root.get(Uf_.taxaFrete),
        				root.get(Uf_.valorMinimoTroca),
        				root.get(Uf_.syncIbge),
        				root.get(Uf_.dentroEstado),
        				root.get(Uf_.aliquotaDifal),
        				root.get(Uf_.aliquotaProprioFECP),
        				root.get(Uf_.valorMinimoVenda),
        				root.get(Uf_.valorMinimoFrete)
        				)
        		);
        
        criteria.where(
        		criarRestricoes(filter, builder, root)
        		);
        
        final TypedQuery<UfLiteDto> query = manager.createQuery(criteria);
        
        // Unlike findOne, no match gives null rather than an empty Optional.
        try {
        	return query.getSingleResult();
        }catch(NoResultException e) {
        	return null;
        }
    }

    @Override
    public Page<Uf> findAll(final UfFilter filter, final Pageable pageable) {
        
    	final CriteriaBuilder builder = manager.getCriteriaBuilder();
		
        final CriteriaQuery<Uf> criteria = builder.createQuery(Uf.class);
        final Root<Uf> root = criteria.from(Uf.class);
        
        verificarFetch(root, filter);
        
        criteria.where(
        		criarRestricoes(filter, builder, root)
        		);

        // The page content comes from this paged query, while the total comes from count(filter),
        // a second query over the same filter.
        final TypedQuery<Uf> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<UfSelectListDto> findAllSelectListDto(final UfFilter filter, final Pageable pageable) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        final CriteriaQuery<UfSelectListDto> criteria = builder.createQuery(UfSelectListDto.class);
        final Root<Uf> root = criteria.from(Uf.class);

        // Only id, sigla and nome are selected, in the order the UfSelectListDto constructor
        // expects; verificarFetch is not called here.
        criteria.select(
                builder.construct(
                        UfSelectListDto.class,
                        root.get(Uf_.id),
						root.get(Uf_.sigla),
                        root.get(Uf_.nome)
                )
        );

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<UfSelectListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }
    
    @Override
    public List<Uf> findAll(final UfFilter filter) {
    	
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
		
        final CriteriaQuery<Uf> criteria = builder.createQuery(Uf.class);
        final Root<Uf> root = criteria.from(Uf.class);
        
        verificarFetch(root, filter);
        
        criteria.where(
        		criarRestricoes(filter, builder, root)
        		);

        // Unpaged: returns every Uf that matches.
        final TypedQuery<Uf> query = manager.createQuery(criteria);
        
        return query.getResultList();
    }

	@Override
	public List<ItemDto> listarItens(final UfFilter filtro) {
		
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		
		final CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);
		final Root<Uf> root = criteria.from(Uf.class);
		
		// distinct(true) drops repeated (id, nome) rows from the result.
		criteria.
			select(
				builder.construct(
					ItemDto.class,
					root.get(Uf_.id),
					root.get(Uf_.nome)
		)).distinct(true);
		
		criteria.where(
				criarRestricoes(filtro, builder, root));
    		
		// The sort attribute is named by a string rather than the Uf_ metamodel, so renaming nome
		// on the entity requires changing this literal too.
		criteria.orderBy(
    			builder.asc(root.get("nome"))
        		);
		
		final TypedQuery<ItemDto> query = manager.createQuery(criteria);
		
		return query.getResultList();
	}

    /**
     * Fetch-joins regiao whenever the filter has a regiao sub-filter, even an empty one, whereas
     * UfPredicate joins only when that sub-filter has a set field.
     */
    private void verificarFetch(
    		final Root<Uf> root,
    		final UfFilter filtro) {
    	
    	if(filtro == null) {
    		return;
    	}
    	
    	if(filtro.getRegiao() != null) {
    		root.fetch(Uf_.regiao.getName());
    	}
    }
    
    @Override
	public long count(final UfFilter filter, final boolean distinct) {
		
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Uf> root = criteria.from(Uf.class);
        
        // countDistinct counts each Uf once even when joins from nested filters repeat its row;
        // plain count counts every joined row.
        if(distinct) {
            criteria.select(builder.countDistinct(root));
        }else {
            criteria.select(builder.count(root));
        }
        
        criteria.where(
        		criarRestricoes(filter, builder, root)
        		);
        
		final TypedQuery<Long> query = manager.createQuery(criteria);
		
		// A COUNT query yields exactly one row, so getSingleResult does not reach the no-result
		// case here.
		return query.getSingleResult();
	}
    
    private Predicate[] criarRestricoes(
    		final UfFilter filtro,
    		final CriteriaBuilder builder,
    		final Root<Uf> root) {
    	
    	// An empty array makes where() leave the query unrestricted.
    	if(filtro == null){
    		return new Predicate[0];
    	}
    	
    	// Gathers predicates from UfPredicate, including those of nested filters; as an array
    	// passed to where() they are ANDed.
    	final List<Predicate> predicates = new LinkedList<>();
    	
    	UfPredicate.build(predicates, builder, root, filtro); 
    	
        return predicates.toArray(Predicate[]::new);
    }
}
