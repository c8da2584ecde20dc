/*
 * Serves the filter-based Regiao lookups, and lookup by id_IBGE, with JPA Criteria on the injected
 * EntityManager. Each method builds its own CriteriaQuery and Root and passes the filter through
 * criarRestricoes to RegiaoPredicate.build. findByIdIbge fills a filter with only id_IBGE and
 * reuses findOne. The paged search makes a separate count call for its total.
 */
package com.talmevel.plataforma.repository.regiao;

import com.talmevel.plataforma.entity.Regiao;
import com.talmevel.plataforma.filter.RegiaoFilter;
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
 * Criteria implementation of RegiaoRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class RegiaoRepositoryImpl implements RegiaoRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Regiao> findOne(final RegiaoFilter filter) {
        final var query = criarQuery(filter);

        try {
            // NoResultException becomes empty. More than one match raises
            // NonUniqueResultException, which is not caught, so an id_IBGE shared by two rows also
            // surfaces as an exception from findByIdIbge.
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Regiao> findAll(final RegiaoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Regiao> criteria = builder.createQuery(Regiao.class);
        final Root<Regiao> root = criteria.from(Regiao.class);

        criteria.where(criarRestricoes(filter, builder, root));

        // Paging goes through SqlUtil.addPageQuery; the total is a non-distinct count with the
        // same filter, run as a second query.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Regiao> findAll(final RegiaoFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public Optional<Regiao> findByIdIbge(final Integer idIbge) {
        // A null id would leave the filter empty and match every row.
        if (idIbge == null) {
            return Optional.empty();
        }

        // A fresh filter leaves every other field unset, so RegiaoPredicate adds only the id_IBGE
        // equality. Example: idIbge 35 gives the single condition id_IBGE = 35.
        final var filtro = new RegiaoFilter();
        filtro.setId_IBGE(idIbge);
        return findOne(filtro);
    }

    /**
     * No ORDER BY is added, so list order is left to the database.
     */
    private TypedQuery<Regiao> criarQuery(final RegiaoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Regiao> criteria = builder.createQuery(Regiao.class);
        final Root<Regiao> root = criteria.from(Regiao.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final RegiaoFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Regiao> root = criteria.from(Regiao.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // countDistinct counts each region once, and count counts result rows; RegiaoPredicate
        // adds no joins, so both give the same number here.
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
    private Predicate[] criarRestricoes(final RegiaoFilter filtro, final CriteriaBuilder builder, final Root<Regiao> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // The builder appends to the list, and where conjoins the array, so every condition must
        // hold.
        RegiaoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
