/*
 * Runs the filter-based Queue lookups with JPA Criteria on the injected EntityManager. These
 * include findNext, which the next-entry helpers of the query interface rely on to pull the oldest
 * waiting item of a process. Each method builds its own CriteriaQuery and Root and routes the
 * filter through criarRestricoes to QueuePredicate.build. The paged search issues a separate count
 * query for its total.
 */
package com.talmevel.plataforma.repository.queue;

import com.talmevel.plataforma.entity.Queue;
import com.talmevel.plataforma.entity.Queue_;
import com.talmevel.plataforma.filter.QueueFilter;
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

/**
 * Criteria implementation of QueueRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class QueueRepositoryImpl implements QueueRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Queue> findOne(final QueueFilter filter) {
        final var query = criarQuery(filter);

        try {
            // getSingleResult throws NoResultException when nothing matches, and that becomes
            // empty here. Two or more matches raise NonUniqueResultException, which is not caught
            // and reaches the caller.
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Queue> findAll(final QueueFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Queue> criteria = builder.createQuery(Queue.class);
        final Root<Queue> root = criteria.from(Queue.class);

        criteria.where(criarRestricoes(filter, builder, root));

        // Paging is applied by SqlUtil.addPageQuery; the total is a separate non-distinct count
        // with the same filter.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Queue> findAll(final QueueFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public Queue findNext(final QueueFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Queue> criteria = builder.createQuery(Queue.class);
        final Root<Queue> root = criteria.from(Queue.class);

        criteria.where(criarRestricoes(filter, builder, root));
        // Ordering by creation time ascending makes the single row fetched the oldest match;
        // without it the database could return any matching entry.
        criteria.orderBy(builder.asc(root.get(Queue_.createdAt)));

        // Reading a list of at most one row avoids the exception getSingleResult would throw when
        // nothing matches. Example: matches created first, second and third yield only the first;
        // no match yields null.
        final var lista = manager.createQuery(criteria).setFirstResult(0).setMaxResults(1).getResultList();

        return lista.isEmpty() ? null : lista.get(0);
    }

    private TypedQuery<Queue> criarQuery(final QueueFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Queue> criteria = builder.createQuery(Queue.class);
        final Root<Queue> root = criteria.from(Queue.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final QueueFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Queue> root = criteria.from(Queue.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // countDistinct counts each queue once even when a join yields several rows for it; count
        // counts rows.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final QueueFilter filtro, final CriteriaBuilder builder, final Root<Queue> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // The builder appends to the list, and where conjoins the array, so every condition must
        // hold.
        QueuePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
