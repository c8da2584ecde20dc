/*
 * Runs filter-driven queries through the JPA Criteria API on the injected EntityManager. Every
 * query builds its WHERE clause with criarRestricoes, which delegates to
 * RomaneioGarantiaPredicate, so lookups, lists, pages and counts all filter the same way. The
 * paged methods run the paged select through SqlUtil.addPageQuery and a separate count(filter,
 * false) for the total. PageImpl then gets both the slice and the overall size.
 */
package com.talmevel.plataforma.repository.romaneiogarantia;

import com.talmevel.plataforma.dto.list.RomaneioGarantiaListDto;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.entity.RomaneioGarantia_;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class RomaneioGarantiaRepositoryImpl implements RomaneioGarantiaRepositoryQuery {

	/**
	 * Container-injected EntityManager used by every query in this class.
	 */
	@PersistenceContext
	private EntityManager manager;

	@Override
	public Optional<RomaneioGarantia> findOne(RomaneioGarantiaFilter filter) {
		final TypedQuery<RomaneioGarantia> query = criarQuery(filter);
		// The Optional is empty when nothing or more than one row matches.
		final List<RomaneioGarantia> resultado = query.getResultList();
		// The whole result list is fetched to tell one match from several, so a loose filter loads
		// every matching row. Unlike getSingleResult, two matches give an empty Optional and no
		// exception.
		return resultado.size() == 1 ? Optional.ofNullable(resultado.get(0)) : Optional.empty();
	}	

	@Override
	public Page<RomaneioGarantia> findAll(RomaneioGarantiaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<RomaneioGarantia> criteria = builder.createQuery(RomaneioGarantia.class);
		final Root<RomaneioGarantia> root = criteria.from(RomaneioGarantia.class);
		// No orderBy is set in this method, so row order across pages depends on the database.
		criteria.where(criarRestricoes(filter, builder, root));
		
		final TypedQuery<RomaneioGarantia> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	}
	
	@Override
	public Page<RomaneioGarantiaListDto> filtrarList(RomaneioGarantiaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<RomaneioGarantiaListDto> criteria = builder.createQuery(RomaneioGarantiaListDto.class);
		final Root<RomaneioGarantia> root = criteria.from(RomaneioGarantia.class);		
		// Constructor expression: RomaneioGarantiaListDto needs a constructor taking these seven
		// values in this order. dataCadastro is read through Auditoria_, which compiles only
		// because that attribute belongs to a supertype of RomaneioGarantia.
		criteria.select(
			    builder.construct(
			    		RomaneioGarantiaListDto.class,
			            root.get(RomaneioGarantia_.id),
			            root.get(RomaneioGarantia_.observacaoLogistica),
			            root.get(RomaneioGarantia_.observacaoGarantia),
			            root.get(Auditoria_.dataCadastro),
			            root.get(RomaneioGarantia_.dataTransporte),
			            root.get(RomaneioGarantia_.dataEntrega),
			            root.get(RomaneioGarantia_.status)
			        )
			);
		criteria.where(criarRestricoes(filter, builder, root));		
		// Descending id gives a fixed order, so consecutive pages neither overlap nor skip rows.
		criteria.orderBy(builder.desc(root.get(RomaneioGarantia_.id)));
		
		final TypedQuery<RomaneioGarantiaListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// The total comes from a plain count with the same filter, ignoring paging and ordering.
		return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	}
	
	
	@Override
	public List<RomaneioGarantia> findAll(RomaneioGarantiaFilter filter) {
		final TypedQuery<RomaneioGarantia> query = criarQuery(filter);
		return query.getResultList();
	}	
		
	/**
	 * Unpaged, unordered select shared by findOne and findAll(filter).
	 */
	private TypedQuery<RomaneioGarantia> criarQuery(RomaneioGarantiaFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<RomaneioGarantia> criteria = builder.createQuery(RomaneioGarantia.class);
		final Root<RomaneioGarantia> root = criteria.from(RomaneioGarantia.class);
		criteria.where(criarRestricoes(filtro, builder, root));
		return manager.createQuery(criteria);
	}
	
	@Override
	public long count(RomaneioGarantiaFilter filtro, boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<RomaneioGarantia> root = criteria.from(RomaneioGarantia.class);
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}		
		criteria.where(criarRestricoes(filtro, builder, root));
				
		// A count query always returns exactly one row, so getSingleResult is used here.
		return manager.createQuery(criteria).getSingleResult();
	}	
	
	/**
	 * A null filter gives an empty array, so where applies no restriction and every row matches.
	 */
	private Predicate[] criarRestricoes(final RomaneioGarantiaFilter filtro, final CriteriaBuilder builder, final Root<RomaneioGarantia> root) {
		if (filtro == null) {
			return new Predicate[] {};
		}
		
		final List<Predicate> predicates = new LinkedList<>();
		RomaneioGarantiaPredicate.build(predicates, builder, root, filtro);
		return predicates.toArray(Predicate[]::new);
	}

	
}
