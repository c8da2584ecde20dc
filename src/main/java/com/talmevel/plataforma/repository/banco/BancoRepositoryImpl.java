/*
 * Runs the filter-based queries for Banco with the JPA Criteria API on the injected EntityManager.
 * Each query makes its own root over Banco. It gets the restrictions from `criarRestricoes`, which
 * delegates to BancoPredicate, and applies them in `where`. A null filter gives no restrictions,
 * so every row qualifies. The paged `findAll` runs a second count query with the same filter to
 * fill in the page total.
 */
package com.talmevel.plataforma.repository.banco;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.filter.BancoFilter;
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

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class BancoRepositoryImpl implements BancoRepositoryQuery {

    /**
     * Container-managed persistence context, shared by every query built here.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Banco> findOne(final BancoFilter filter) {
        final var query = criarQuery(filter);

        // getSingleResult expects at most one row for the filter; no row yields an empty Optional.
        // A filter that matches several Banco rows cannot be read through here.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Banco> findAll(final BancoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Banco> criteria = builder.createQuery(Banco.class);
        final Root<Banco> root = criteria.from(Banco.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * Unpaged variant that returns every match.
     */
    @Override
    public List<Banco> findAll(final BancoFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * Shared by `findOne` and the list `findAll`. No ordering is set, so the row order is left to
     * the database.
     */
    private TypedQuery<Banco> criarQuery(BancoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Banco> criteria = builder.createQuery(Banco.class);
        final Root<Banco> root = criteria.from(Banco.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * With distinct true, it counts distinct Banco roots instead of all result rows. Predicates
     * are rebuilt against this query's own root because a predicate is bound to the root it was
     * made from.
     */
    @Override
    public long count(final BancoFilter filtro, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Banco> root = criteria.from(Banco.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Returns an empty array for a null filter, and `where` with no predicates leaves the query
     * unrestricted. A fresh list is used on each call so predicates from different roots never
     * mix.
     */
    private Predicate[] criarRestricoes(final BancoFilter filtro, final CriteriaBuilder builder, final Root<Banco> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        BancoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
