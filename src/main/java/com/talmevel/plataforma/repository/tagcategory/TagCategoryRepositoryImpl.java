/*
 * Runs filter-based JPA Criteria queries for TagCategory through an injected EntityManager. Spring
 * Data uses it as the custom part of TagCategoryRepository, matched by the Impl suffix. Every
 * query selects from a TagCategory root and gets its where clause from buildPredicates, which
 * hands the filter to TagCategoryPredicate. A null filter therefore returns every row. The paged
 * findAll runs one query for the page content and gets the total from count(filter), using the
 * same filter.
 */
package com.talmevel.plataforma.repository.tagcategory;

import com.talmevel.plataforma.entity.TagCategory;
import com.talmevel.plataforma.entity.TagCategory_;
import com.talmevel.plataforma.filter.TagCategoryFilter;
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

public class TagCategoryRepositoryImpl implements TagCategoryRepositoryQuery {
    /**
     * The container injects the EntityManager, which ties each query to the current persistence
     * context.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<TagCategory> findOne(final TagCategoryFilter filter) {
        TypedQuery<TagCategory> query = criarQuery(filter);
        try {
            // getSingleResult throws NonUniqueResultException when more than one category matches.
            // Only NoResultException is turned into an empty Optional.
            return Optional.ofNullable(query.getSingleResult());
        } catch(NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<TagCategory> findAll(final TagCategoryFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TagCategory> criteria = builder.createQuery(TagCategory.class);
        Root<TagCategory> root = criteria.from(TagCategory.class);
        criteria.where(buildPredicates(filter, builder, root));
        // The Pageable is applied to the query through SqlUtil.addPageQuery. The where clause is
        // built the same way as in the count, so the page content and the total agree.
        TypedQuery<TagCategory> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The total comes from count(filter) and not from the size of the page. For example, with
        // a page size of 20 and 45 matches, the content holds 20 items while the total is 45.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<TagCategory> findAll(final TagCategoryFilter filter) {
        TypedQuery<TagCategory> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public long count(final TagCategoryFilter filter, final boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<TagCategory> root = criteria.from(TagCategory.class);

        // countDistinct counts each category once, even when a join to tags repeats the same
        // category row for several matching tags.
        if(distinct) {
            criteria.select(builder.countDistinct(root));
        }
        else {
            criteria.select(builder.count(root));
        }

        criteria.where(buildPredicates(filter, builder, root));

        // An aggregate count query always returns exactly one row, so getSingleResult does not
        // throw here.
        return manager.createQuery(criteria).getSingleResult();
    }

    private TypedQuery<TagCategory> criarQuery(final TagCategoryFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TagCategory> criteria = builder.createQuery(TagCategory.class);
        Root<TagCategory> root = criteria.from(TagCategory.class);
        criteria.where(buildPredicates(filter, builder, root));
        return manager.createQuery(criteria);
    }

    /**
     * Selects only ids, and the group by id makes each id appear once, however many joined rows
     * match.
     */
    private TypedQuery<Integer> criarQueryId(final TagCategoryFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<TagCategory> root = criteria.from(TagCategory.class);
        criteria.select(root.get(TagCategory_.id));
        criteria.where(buildPredicates(filter, builder, root));
        criteria.groupBy(root.get(TagCategory_.id));
        return manager.createQuery(criteria);
    }

    private Predicate[] buildPredicates(final TagCategoryFilter filter, final CriteriaBuilder builder, final Root<TagCategory> root) {
        // An empty array passed to where() leaves the query with no restriction.
        if(filter == null) return new Predicate[0];
        // A single list is shared with the nested builders, so predicates from joins are ANDed
        // together with the root predicates.
        final List<Predicate> predicates = new LinkedList<>();
        TagCategoryPredicate.build(predicates, builder, root, filter);
        return predicates.toArray(Predicate[]::new);
    }

}
