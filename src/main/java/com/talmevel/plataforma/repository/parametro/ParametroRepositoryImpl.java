/*
 * Answers Parametro lookups with Criteria queries run on the container-injected EntityManager.
 * Each public method builds a new CriteriaQuery and root on every call, so the EntityManager is
 * the only state the methods share. The paged findAll makes two database round trips: the paged
 * list query and a separate count that gives the page total.
 */
package com.talmevel.plataforma.repository.parametro;

import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.filter.ParametroFilter;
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
 * Criteria implementation of ParametroRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class ParametroRepositoryImpl implements ParametroRepositoryQuery {

    /**
     * Injected by the persistence container and held as the only field. Every query method reads
     * it to get a CriteriaBuilder and to create the executable query.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Parametro> findOne(final ParametroFilter filter) {
        final var query = criarQuery(filter);

        // getSingleResult throws NoResultException on zero rows, and this catch turns that into an
        // empty Optional. If more than one row matches, JPA throws NonUniqueResultException, which
        // is not caught here and reaches the caller.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Parametro> findAll(final ParametroFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Parametro> criteria = builder.createQuery(Parametro.class);
        final Root<Parametro> root = criteria.from(Parametro.class);

        // The restrictions are set before paging, so the offset and limit apply to the filtered
        // rows, not to the whole table.
        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from count(filter, false), not from the size of the slice. PageImpl
        // derives the page count from it: for example, 45 matches with a page size of 20 gives 3
        // pages, and the last page holds 5 rows.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Parametro> findAll(final ParametroFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll. A null filter reaches where() as an empty array,
     * so the query has no restriction.
     */
    private TypedQuery<Parametro> criarQuery(final ParametroFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Parametro> criteria = builder.createQuery(Parametro.class);
        final Root<Parametro> root = criteria.from(Parametro.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final ParametroFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Parametro> root = criteria.from(Parametro.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // count(root) counts joined rows. countDistinct counts each Parametro once, even when
        // joins added by the restrictions repeat it.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        // A COUNT query always yields exactly one row, so getSingleResult cannot raise
        // NoResultException here. With no matches it returns 0.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final ParametroFilter filtro, final CriteriaBuilder builder, final Root<Parametro> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // ParametroPredicate.build appends to this list in place, so the list must be mutable. Its
        // order becomes the order of the ANDed terms.
        ParametroPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
