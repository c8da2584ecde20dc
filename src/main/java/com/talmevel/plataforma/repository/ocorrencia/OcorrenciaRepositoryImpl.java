/*
 * Runs the Ocorrencia filter queries with the JPA Criteria API on the injected EntityManager. Each
 * method builds a fresh criteria and takes its WHERE clause from OcorrenciaPredicate. findOne and
 * the unpaged findAll share criarQuery. The paged findAll runs a second count query for the page
 * total, and filtrarParaRastreamento adds ascending id order.
 */
package com.talmevel.plataforma.repository.ocorrencia;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.entity.Ocorrencia_;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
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
 * Criteria implementation of OcorrenciaRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class OcorrenciaRepositoryImpl implements OcorrenciaRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Ocorrencia> findOne(final OcorrenciaFilter filter) {
        final var query = criarQuery(filter);

        // getSingleResult throws NoResultException on zero rows, and that is turned into an empty
        // Optional; more than one match is not caught and reaches the caller as
        // NonUniqueResultException.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Ocorrencia> findAll(final OcorrenciaFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Ocorrencia> criteria = builder.createQuery(Ocorrencia.class);
        final Root<Ocorrencia> root = criteria.from(Ocorrencia.class);

        // The criteria gets no ORDER BY here; paging is applied to the finished query by
        // SqlUtil.addPageQuery.
        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total is a separate non-distinct count over the same filter, so a row inserted or
        // deleted between the two queries can make the page and its total disagree.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Ocorrencia> findAll(final OcorrenciaFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public List<Ocorrencia> filtrarParaRastreamento(final OcorrenciaFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Ocorrencia> criteria = builder.createQuery(Ocorrencia.class);
        final Root<Ocorrencia> root = criteria.from(Ocorrencia.class);

        criteria.where(criarRestricoes(filter, builder, root));
        // Ascending id gives the same order on every call, whereas findAll sets none.
        criteria.orderBy(builder.asc(root.get(Ocorrencia_.id)));

        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll: an unordered, unpaged query restricted by the
     * filter.
     */
    private TypedQuery<Ocorrencia> criarQuery(final OcorrenciaFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Ocorrencia> criteria = builder.createQuery(Ocorrencia.class);
        final Root<Ocorrencia> root = criteria.from(Ocorrencia.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final OcorrenciaFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Ocorrencia> root = criteria.from(Ocorrencia.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // count(root) counts result rows, while countDistinct counts each Ocorrencia once; the two
        // differ only when a join repeats a row.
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
    private Predicate[] criarRestricoes(final OcorrenciaFilter filtro, final CriteriaBuilder builder, final Root<Ocorrencia> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // A non-null filter with no field set also leaves the list empty, so where() again
        // receives an empty array and applies no restriction.
        OcorrenciaPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
