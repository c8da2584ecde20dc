/*
 * Runs filter-based JPA Criteria queries for TagContext through an injected EntityManager, as the
 * custom part of TagContextRepository. Each query selects from a TagContext root and gets its
 * where clause from buildPredicates, which hands the filter to TagContextPredicate. A null filter
 * returns every row. The paged findAll fetches one page of content and gets the total from
 * count(filter), using the same filter.
 */
package com.talmevel.plataforma.repository.tagcontext;

import com.talmevel.plataforma.entity.TagContext;
import com.talmevel.plataforma.entity.TagContext_;
import com.talmevel.plataforma.filter.TagContextFilter;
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

public class TagContextRepositoryImpl implements TagContextRepositoryQuery {
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<TagContext> findOne(final TagContextFilter filter) {
        TypedQuery<TagContext> query = criarQuery(filter);
        try {
            // Several matching contexts make getSingleResult throw NonUniqueResultException, which
            // is not caught here. Zero matches give an empty Optional.
            return Optional.ofNullable(query.getSingleResult());
        } catch(NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<TagContext> findAll(final TagContextFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TagContext> criteria = builder.createQuery(TagContext.class);
        Root<TagContext> root = criteria.from(TagContext.class);
        criteria.where(buildPredicates(filter, builder, root));
        // The Pageable is applied through SqlUtil.addPageQuery. The predicates are rebuilt the
        // same way for the count, so the content and the total describe the same rows.
        TypedQuery<TagContext> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The total is the full match count. For example, 3 pages of 10 plus 4 more matches give a
        // total of 34, whatever page is requested.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<TagContext> findAll(final TagContextFilter filter) {
        TypedQuery<TagContext> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public long count(final TagContextFilter filter, final boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<TagContext> root = criteria.from(TagContext.class);

        if(distinct) {
            // countDistinct stops a join to categories from counting the same context once per
            // matching category.
            criteria.select(builder.countDistinct(root));
        }
        else {
            criteria.select(builder.count(root));
        }

        criteria.where(buildPredicates(filter, builder, root));

        // A count query yields exactly one row, so getSingleResult is always satisfied here.
        return manager.createQuery(criteria).getSingleResult();
    }

    private TypedQuery<TagContext> criarQuery(final TagContextFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TagContext> criteria = builder.createQuery(TagContext.class);
        Root<TagContext> root = criteria.from(TagContext.class);
        criteria.where(buildPredicates(filter, builder, root));
        return manager.createQuery(criteria);
    }

    /**
     * Returns each matching context id once, because of the group by id, even when joins repeat
     * the row.
     */
    private TypedQuery<Integer> criarQueryId(final TagContextFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<TagContext> root = criteria.from(TagContext.class);
        criteria.select(root.get(TagContext_.id));
        criteria.where(buildPredicates(filter, builder, root));
        criteria.groupBy(root.get(TagContext_.id));
        return manager.createQuery(criteria);
    }

    private Predicate[] buildPredicates(final TagContextFilter filter, final CriteriaBuilder builder, final Root<TagContext> root) {
        // With no filter, the empty array makes where() apply no restriction.
        if(filter == null) return new Predicate[0];
        // Nested builders append to this same list, and where() ANDs all the collected predicates
        // together.
        final List<Predicate> predicates = new LinkedList<>();
        TagContextPredicate.build(predicates, builder, root, filter);
        return predicates.toArray(Predicate[]::new);
    }

}
