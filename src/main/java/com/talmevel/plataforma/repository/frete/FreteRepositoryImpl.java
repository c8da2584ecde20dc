/*
 * Runs JPA Criteria queries over Frete driven by a FreteFilter. Each query builds a root,
 * optionally fetch-joins uf, and turns the filter into predicates through criarRestricoes, which
 * delegates to FretePredicate. The two lookup methods wrap a single key in a fresh filter and
 * reuse findOne, so they share its single-row rules. The paged findAll pairs a paged entity query
 * with a separate count for the page total.
 */
package com.talmevel.plataforma.repository.frete;

import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class FreteRepositoryImpl implements FreteRepositoryQuery {

    /**
     * Every method takes its CriteriaBuilder and queries from this injected EntityManager.
     */
    @PersistenceContext
    private EntityManager manager;

	@Override
	public Optional<Frete> findByIdC09010(Integer id_C09010) {
		// Without this guard the fresh filter would add no id_C09010 predicate, so findOne would
		// not be narrowed by the id.
		if (id_C09010 == null) {
			return Optional.empty();
		} else {
			final FreteFilter filtro = new FreteFilter();
			filtro.setId_C09010(id_C09010);
			return findOne(filtro);
		}
	}
	
	@Override
	public Optional<Frete> findByCodigoC09010(String codigo_C09010) {
		// Blank codes return empty for the same reason. The code goes to the exact-match filter
		// field, not to the substring one.
		if (StringUtils.isBlank(codigo_C09010)) {
			return Optional.empty();
		} else {
			final FreteFilter filtro = new FreteFilter();
			filtro.setCodigo_C09010Equals(codigo_C09010);
			return findOne(filtro);
		}
	}
	
    /**
     * getSingleResult throws when more than one row matches; a missing row gives an empty
     * Optional.
     */
    @Override
    public Optional<Frete> findOne(final FreteFilter filter) {
        final TypedQuery<Frete> query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }
    
    @Override
    public Page<Frete> findAll(final FreteFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Frete> criteria = builder.createQuery(Frete.class);
        final Root<Frete> root = criteria.from(Frete.class);

        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<Frete> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from count(filter), a query separate from the paged one.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<Frete> findAll(final FreteFilter filter) {
        final TypedQuery<Frete> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Shared by findOne and the list findAll. It applies no paging, so the list form returns every
     * matching row.
     */
    private TypedQuery<Frete> criarQuery(final FreteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Frete> criteria = builder.createQuery(Frete.class);
        final Root<Frete> root = criteria.from(Frete.class);

        verificarFetch(root, filtro);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    private void verificarFetch(final Root<Frete> root, final FreteFilter filtro) {
        if (filtro == null) {
            return;
        }

        // The fetch is added whenever a uf object is present, even one with all fields null that
        // gives no restriction. The LEFT join keeps freights without a uf in the result.
        if (filtro.getUf() != null) {
            root.fetch("uf", JoinType.LEFT);
        }
    }

    @Override
    public long count(final FreteFilter filter, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Frete> root = criteria.from(Frete.class);
        // The count query selects a number rather than Frete, so no fetch join is added here.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<Long> query = manager.createQuery(criteria);

        return query.getSingleResult();
    }

    private Predicate[] criarRestricoes(final FreteFilter filtro,
                                        final CriteriaBuilder builder, final Root<Frete> root) {
        // A null filter gives an empty predicate array, which leaves the query unrestricted, so
        // every Frete matches.
        if (filtro == null) {
            return new Predicate[0];
        }

        // FretePredicate appends to this list, and the caller's where call combines the entries
        // with AND.
        List<Predicate> predicates = new LinkedList<>();
        FretePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
