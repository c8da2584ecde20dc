/*
 * Runs Criteria queries over Arquivo for the custom repository methods. Each query builds a fresh
 * root and takes its WHERE clause from criarRestricoes, which delegates to ArquivoPredicate, so
 * single, list, page, count and lite lookups all restrict rows the same way. Paging goes through
 * SqlUtil.addPageQuery, and the total comes from a separate non-distinct count. The injected
 * EntityManager is the only state.
 */
package com.talmevel.plataforma.repository.arquivo;

import com.talmevel.plataforma.dto.lite.ArquivoLiteDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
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
 * Criteria implementation of ArquivoRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class ArquivoRepositoryImpl implements ArquivoRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Arquivo> findOne(final ArquivoFilter filter) {
        final var query = criarQuery(filter);

        try {
            // getSingleResult throws NonUniqueResultException when several rows match; only the
            // no-row case is turned into an empty Optional.
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Arquivo> findAll(final ArquivoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Arquivo> criteria = builder.createQuery(Arquivo.class);
        final Root<Arquivo> root = criteria.from(Arquivo.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a second count query with the same filter, not from the page's
        // size, so 45 matches with a page size of 20 report 3 pages.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Arquivo> findAll(final ArquivoFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * Reads only the descriptive columns, never the bytes. No match or several matches are logged
     * and give null.
     */
    @Override
    public ArquivoLiteDto lite(final ArquivoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ArquivoLiteDto> criteria = builder.createQuery(ArquivoLiteDto.class);
        final Root<Arquivo> root = criteria.from(Arquivo.class);

        // builder.construct calls the ArquivoLiteDto constructor with these six values in this
        // order, so the order must match that constructor's parameters.
        criteria.select(builder.construct(
                ArquivoLiteDto.class,
                root.get(Arquivo_.id),
                root.get(Arquivo_.origem),
                root.get(Arquivo_.nome),
                root.get(Arquivo_.formato),
                root.get(Arquivo_.tamanho),
                root.get(Arquivo_.idProtheusReposit)
        ));
        criteria.where(criarRestricoes(filter, builder, root));

        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            // Neither exception propagates; it is only handed to LogUtil.consoleDebug, and the
            // caller sees null.
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Shared by findOne and the unpaged findAll.
     */
    private TypedQuery<Arquivo> criarQuery(final ArquivoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Arquivo> criteria = builder.createQuery(Arquivo.class);
        final Root<Arquivo> root = criteria.from(Arquivo.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final ArquivoFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Arquivo> root = criteria.from(Arquivo.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // countDistinct counts each Arquivo once even when a collection join in the filter repeats
        // it, while count counts the joined rows.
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
    private Predicate[] criarRestricoes(final ArquivoFilter filtro, final CriteriaBuilder builder, final Root<Arquivo> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // ArquivoPredicate appends into this list, and passing the resulting array to where ANDs
        // its entries.
        ArquivoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
