/*
 * Runs criteria queries for Mesorregiao from a MesorregiaoFilter. Each query method follows the
 * same path: create the root, fetch uf if needed, pass the filter to MesorregiaoPredicate through
 * criarRestricoes, and use the resulting array as the where clause. A paged result combines one
 * query limited by SqlUtil.addPageQuery with a separate count query over the same restrictions.
 */
package com.talmevel.plataforma.repository.mesorregiao;

import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.filter.MesorregiaoFilter;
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

public class MesorregiaoRepositoryImpl implements MesorregiaoRepositoryQuery {

    /**
     * Injected by the container; each method gets a fresh CriteriaBuilder and query from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Mesorregiao> findByIdIbge(final Integer idIbge) {

        // A null id returns empty without querying the database.
        if (idIbge == null) {
            return Optional.empty();
        }

        final MesorregiaoFilter filtro = new MesorregiaoFilter();
        filtro.setId_IBGE(idIbge);

        return findOne(filtro);
    }

    /**
     * getSingleResult throws when several rows match; a missing row yields an empty Optional.
     */
    @Override
    public Optional<Mesorregiao> findOne(final MesorregiaoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Mesorregiao> criteria = builder.createQuery(Mesorregiao.class);
        final Root<Mesorregiao> root = criteria.from(Mesorregiao.class);

        // The fetch has to be attached to this root before the query is created, so that uf loads
        // together with each result.
        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<Mesorregiao> query = manager.createQuery(criteria);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Mesorregiao> findAll(final MesorregiaoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Mesorregiao> criteria = builder.createQuery(Mesorregiao.class);
        final Root<Mesorregiao> root = criteria.from(Mesorregiao.class);

        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<Mesorregiao> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from count(filter), which applies the same restrictions without paging
        // or the fetch.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<Mesorregiao> findAll(final MesorregiaoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Mesorregiao> criteria = builder.createQuery(Mesorregiao.class);
        final Root<Mesorregiao> root = criteria.from(Mesorregiao.class);

        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        // Unpaged, so every match comes back in one list.
        final TypedQuery<Mesorregiao> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Fetches uf whenever the filter holds any Uf object, even one whose fields are all null,
     * although MesorregiaoPredicate then adds no Uf condition.
     */
    private void verificarFetch(final Root<Mesorregiao> root, final MesorregiaoFilter filtro) {
        if (filtro == null) {
            return;
        }

        if (filtro.getUf() != null) {
            root.fetch("uf");
        }
    }

    @Override
    public long count(final MesorregiaoFilter filter, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Mesorregiao> root = criteria.from(Mesorregiao.class);

        // countDistinct counts each Mesorregiao once even when joins repeat it; count counts every
        // joined row.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(final MesorregiaoFilter filtro, final CriteriaBuilder builder, final Root<Mesorregiao> root) {
        // A null filter gives an empty array, so the where clause restricts nothing and every row
        // is returned or counted.
        if (filtro == null) {
            return new Predicate[0];
        }

        final List<Predicate> predicates = new LinkedList<>();

        MesorregiaoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
