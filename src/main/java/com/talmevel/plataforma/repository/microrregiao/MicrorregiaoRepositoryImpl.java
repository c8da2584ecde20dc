/*
 * Runs filter-driven JPA criteria queries for Microrregiao. Each method builds a fresh criteria on
 * the injected EntityManager and restricts it through criarRestricoes and MicrorregiaoPredicate.
 * When the filter has a mesorregiao sub-filter, the mesorregiao is fetch-joined. Only the paged
 * findAll removes duplicate rows and takes its total from a distinct count; findOne and the
 * unpaged findAll do neither.
 */
package com.talmevel.plataforma.repository.microrregiao;

import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;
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

public class MicrorregiaoRepositoryImpl implements MicrorregiaoRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    /**
     * A null IBGE id returns empty without querying; otherwise findOne runs with only id_IBGE set.
     */
    @Override
    public Optional<Microrregiao> findByIdIbge(Integer idIbge) {
        if (idIbge == null) {
            return Optional.empty();
        }
        MicrorregiaoFilter filtro = new MicrorregiaoFilter();
        filtro.setId_IBGE(idIbge);
        return findOne(filtro);
    }

    /**
     * Throws if the filter matches more than one row; a filter that matches no row gives an empty
     * result.
     */
    @Override
    public Optional<Microrregiao> findOne(final MicrorregiaoFilter filter) {
        // A null filter returns empty instead of matching every row.
        if (filter == null) {
            return Optional.empty();
        }

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Microrregiao> criteria = builder.createQuery(Microrregiao.class);
        Root<Microrregiao> root = criteria.from(Microrregiao.class);
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<Microrregiao> query = manager.createQuery(criteria);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Microrregiao> findAll(final MicrorregiaoFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Microrregiao> criteria = builder.createQuery(Microrregiao.class);
        Root<Microrregiao> root = criteria.from(Microrregiao.class);
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));
        // Distinct stops a microrregiao from repeating on a page when a join yields several rows
        // for it.
        criteria.distinct(true);

        final TypedQuery<Microrregiao> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The page total is counted without fetches, and distinct rows are counted so municipios
        // filtering does not include duplicates.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, true));
    }

    /**
     * There is no distinct and no ordering here, unlike the paged findAll, and a null filter loads
     * every row.
     */
    @Override
    public List<Microrregiao> findAll(final MicrorregiaoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Microrregiao> criteria = builder.createQuery(Microrregiao.class);
        Root<Microrregiao> root = criteria.from(Microrregiao.class);
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<Microrregiao> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * A fetch with no join type is an inner fetch join. So whenever a mesorregiao sub-filter is
     * present, even one with every field null, microrregioes without a mesorregiao are dropped.
     */
    private void verificarFetch(final Root<Microrregiao> root, final MicrorregiaoFilter filtro) {
        if (filtro == null) {
            return;
        }

        if (filtro.getMesorregiao() != null) {
            root.fetch(Microrregiao_.mesorregiao);
        }
    }

    /**
     * verificarFetch is not called because the query selects a Long rather than entities. With
     * distinct set, each root row is counted once.
     */
    @Override
    public long count(final MicrorregiaoFilter filter, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<Microrregiao> root = criteria.from(Microrregiao.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter gives an empty array, so where() adds no restriction; otherwise where()
     * requires every predicate to hold.
     */
    private Predicate[] criarRestricoes(final MicrorregiaoFilter filtro, final CriteriaBuilder builder, final Root<Microrregiao> root) {
        if (filtro == null) {
            return new Predicate[]{};
        }

        List<Predicate> predicates = new LinkedList<>();

        MicrorregiaoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
