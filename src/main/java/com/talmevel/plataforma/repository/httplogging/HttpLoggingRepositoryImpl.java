/*
 * Executes JPA Criteria queries over HttpLogging from an HttpLoggingFilter, with criarRestricoes
 * turning the filter into predicates through HttpLoggingPredicate. findOne and the list findAll
 * share criarQuery. The paged findAll builds its own query, applies paging through SqlUtil and
 * pairs it with a non-distinct count for the page total. No association is fetch-joined in any of
 * these queries.
 */
package com.talmevel.plataforma.repository.httplogging;

import com.talmevel.plataforma.entity.HttpLogging;
import com.talmevel.plataforma.filter.HttpLoggingFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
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

public class HttpLoggingRepositoryImpl implements HttpLoggingRepositoryQuery {

    /**
     * Each method derives its CriteriaBuilder and queries from this injected EntityManager.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * The Optional is empty when zero rows or more than one row match.
     */
    @Override
    public Optional<HttpLogging> findOne(HttpLoggingFilter filter) {
        final TypedQuery<HttpLogging> query = criarQuery(filter);

        try {
            // Unlike the Frete lookup, a duplicate match is also absorbed here, so callers cannot
            // tell no match from several matches.
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException | NonUniqueResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<HttpLogging> findAll(final HttpLoggingFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<HttpLogging> criteria = builder.createQuery(HttpLogging.class);
        final Root<HttpLogging> root = criteria.from(HttpLogging.class);

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<HttpLogging> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // With distinct set to false this is a plain COUNT over the same restrictions, so the
        // total covers all matching rows, not just the current page.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<HttpLogging> findAll(HttpLoggingFilter filter) {
        // No paging is applied, so this loads every matching row, and a null filter loads the
        // whole table.
        final TypedQuery<HttpLogging> query = criarQuery(filter);
        return query.getResultList();
    }

    private TypedQuery<HttpLogging> criarQuery(final HttpLoggingFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<HttpLogging> criteria = builder.createQuery(HttpLogging.class);
        final Root<HttpLogging> root = criteria.from(HttpLogging.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final HttpLoggingFilter filter, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<HttpLogging> root = criteria.from(HttpLogging.class);
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        // Using the same restrictions as the entity queries keeps the count consistent with
        // findAll.
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<Long> query = manager.createQuery(criteria);

        return query.getSingleResult();
    }

    private Predicate[] criarRestricoes(final HttpLoggingFilter filtro,
                                        final CriteriaBuilder builder, final Root<HttpLogging> root) {
        // A null filter yields no predicates, and an empty where leaves the query unrestricted.
        if (filtro == null) {
            return new Predicate[0];
        }

        List<Predicate> predicates = new LinkedList<>();
        HttpLoggingPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
