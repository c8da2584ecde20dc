/*
 * Runs Criteria API queries over MetaRealizadaDiariaRepresentante that are built from a filter: a
 * single lookup, a full list, pages and counts. Each query takes its restrictions from
 * criarRestricoes, which hands the work to MetaRealizadaDiariaRepresentantePredicate. The list and
 * page queries sort by dia in ascending order, so results come back in day order. The only state
 * is the injected EntityManager.
 */
package com.talmevel.plataforma.repository.metarealizadadiariarepresentante;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;
import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante_;
import com.talmevel.plataforma.filter.MetaRealizadaDiariaRepresentanteFilter;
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

public class MetaRealizadaDiariaRepresentanteRepositoryImpl implements MetaRealizadaDiariaRepresentanteRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<MetaRealizadaDiariaRepresentante> findOne(
            MetaRealizadaDiariaRepresentanteFilter filter) {
        TypedQuery<MetaRealizadaDiariaRepresentante> query = criarQuery(filter);
        // getSingleResult throws on several matches; zero matches give an empty Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<MetaRealizadaDiariaRepresentante> findAll(MetaRealizadaDiariaRepresentanteFilter filter,
                                     Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaRealizadaDiariaRepresentante> criteria =
                builder.createQuery(MetaRealizadaDiariaRepresentante.class);
        Root<MetaRealizadaDiariaRepresentante> root = criteria.from(MetaRealizadaDiariaRepresentante.class);
        criteria.where(criarRestricoes(filter, builder, root));
        // Sorting before paging keeps the page boundaries consistent for a given set of rows. Rows
        // with the same dia have no tie-breaker, so the database decides their order across pages.
        criteria.orderBy(builder.asc(root.get(MetaRealizadaDiariaRepresentante_.dia)));
        TypedQuery<MetaRealizadaDiariaRepresentante> query = SqlUtil.addPageQuery(
                manager.createQuery(criteria), pageable);
        // The page total comes from count(filter), called with the same filter that built the
        // WHERE clause.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<MetaRealizadaDiariaRepresentante> findAll(
            MetaRealizadaDiariaRepresentanteFilter filter) {
        TypedQuery<MetaRealizadaDiariaRepresentante> query = criarQuery(filter);
        return query.getResultList();
    }

    private TypedQuery<MetaRealizadaDiariaRepresentante> criarQuery(
            MetaRealizadaDiariaRepresentanteFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaRealizadaDiariaRepresentante> criteria =
                builder.createQuery(MetaRealizadaDiariaRepresentante.class);
        Root<MetaRealizadaDiariaRepresentante> root = criteria.from(MetaRealizadaDiariaRepresentante.class);
        criteria.where(criarRestricoes(filtro, builder, root));
        // Uses the same dia ordering as the paged finder, so findAll(filter) and the pages list
        // rows in the same sequence. This query sets no distinct flag.
        criteria.orderBy(builder.asc(root.get(MetaRealizadaDiariaRepresentante_.dia)));
        return manager.createQuery(criteria);
    }

    @Override
    public long count(MetaRealizadaDiariaRepresentanteFilter filter,
                      boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<MetaRealizadaDiariaRepresentante> root = criteria.from(MetaRealizadaDiariaRepresentante.class);
        if (distinct) {
            // Chooses COUNT(DISTINCT root) over a plain COUNT. The two differ only when the meta
            // join repeats root rows.
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(
            MetaRealizadaDiariaRepresentanteFilter filtro,
            CriteriaBuilder builder,
            Root<MetaRealizadaDiariaRepresentante> root) {
        // A null filter gives an empty array, so findAll(null) and count(null, distinct) match
        // every row.
        if (filtro == null) {
            return new Predicate[0];
        }
        List<Predicate> predicates = new LinkedList<>();
        // The builder fills the list in place. It is then copied into the array that
        // CriteriaQuery.where accepts, and the entries are combined with AND.
        MetaRealizadaDiariaRepresentantePredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }
}
