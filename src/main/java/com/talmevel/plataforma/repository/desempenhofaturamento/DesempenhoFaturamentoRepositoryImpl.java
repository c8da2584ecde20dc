/*
 * Runs filter-driven reads of DesempenhoFaturamento with the JPA Criteria API through the injected
 * EntityManager. Each public method builds a fresh query whose where clause comes from
 * buildPredicates, which hands the filter to DesempenhoFaturamentoPredicate. findOne and the
 * unpaged findAll share criarQuery, while the paged findAll builds its own query, applies paging
 * and then runs a second count query with the same filter. Predicates given to one where call are
 * ANDed, so a filter with no fields set matches every row.
 */
package com.talmevel.plataforma.repository.desempenhofaturamento;

import com.talmevel.plataforma.entity.DesempenhoFaturamento;
import com.talmevel.plataforma.filter.DesempenhoFaturamentoFilter;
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
import java.util.Objects;
import java.util.Optional;

import org.jspecify.annotations.NullMarked;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

@NullMarked
public class DesempenhoFaturamentoRepositoryImpl implements DesempenhoFaturamentoRepositoryQuery {

    /**
     * Injected by the container; every method takes its CriteriaBuilder and its queries from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<DesempenhoFaturamento> findOne(DesempenhoFaturamentoFilter filter) {
        TypedQuery<DesempenhoFaturamento> query = criarQuery(filter);
        // getSingleResult throws when several rows match; no matching row yields an empty
        // Optional.
        try {
            return Optional.of(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<DesempenhoFaturamento> findAll(DesempenhoFaturamentoFilter filter, Pageable pageable) {

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<DesempenhoFaturamento> criteria = builder.createQuery(DesempenhoFaturamento.class);
        Root<DesempenhoFaturamento> root = criteria.from(DesempenhoFaturamento.class);
        criteria.where(buildPredicates(filter, builder, root));

        TypedQuery<DesempenhoFaturamento> query = manager.createQuery(criteria);
        // Paging is applied to the query here; if addPageQuery returns null, the method returns an
        // empty page without running the query.
        query = SqlUtil.addPageQuery(query, pageable);
        // The total given to PageImpl comes from a separate count(filter) query, so the content
        // and the total are read by two queries.
        return query == null ? Page.empty() : new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<DesempenhoFaturamento> findAll(DesempenhoFaturamentoFilter filter) {
        TypedQuery<DesempenhoFaturamento> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public long count(DesempenhoFaturamentoFilter filter, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<DesempenhoFaturamento> root = criteria.from(DesempenhoFaturamento.class);

        // The predicates add no joins, so countDistinct(root) and count(root) give the same number
        // here; the two forms would differ only once joins are added.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(buildPredicates(filter, builder, root));
        // A count query always yields exactly one row, so getSingleResult does not throw here.
        return manager.createQuery(criteria).getSingleResult();
    }

    private TypedQuery<DesempenhoFaturamento> criarQuery(DesempenhoFaturamentoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<DesempenhoFaturamento> criteria = builder.createQuery(DesempenhoFaturamento.class);
        Root<DesempenhoFaturamento> root = criteria.from(DesempenhoFaturamento.class);
        criteria.where(buildPredicates(filter, builder, root));
        return manager.createQuery(criteria);
    }

    private Predicate[] buildPredicates(DesempenhoFaturamentoFilter filter, CriteriaBuilder builder, Root<DesempenhoFaturamento> root) {
        // A null filter, builder or root fails at once with NullPointerException, so every caller
        // must pass a filter. An empty filter adds no predicates and returns every row.
        Objects.requireNonNull(filter);
        Objects.requireNonNull(builder);
        Objects.requireNonNull(root);

        List<Predicate> predicates = new LinkedList<>();
        DesempenhoFaturamentoPredicate.build(predicates, builder, root, filter);
        return predicates.toArray(Predicate[]::new);
    }
    
}
