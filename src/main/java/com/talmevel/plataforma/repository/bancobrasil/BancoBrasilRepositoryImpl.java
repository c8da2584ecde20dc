/*
 * Runs BancoBrasil filter queries through the JPA Criteria API. Entity queries, a paged DTO
 * projection and counts each build their own root and get their restrictions from
 * BancoBrasilPredicate through `criarRestricoes`. Paged results pair one page query with a count
 * over the same filter, so the totals follow whatever the filter restricts, including excluded
 * deleted rows.
 */
package com.talmevel.plataforma.repository.bancobrasil;

import com.talmevel.plataforma.dto.list.BancoBrasilListDTO;
import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.BancoBrasil_;
import com.talmevel.plataforma.filter.BancoBrasilFilter;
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

public class BancoBrasilRepositoryImpl implements BancoBrasilRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<BancoBrasil> findOne(final BancoBrasilFilter filter) {
        final var query = criarQuery(filter);

        // getSingleResult requires the filter to match at most one BancoBrasil row; no match yields empty.
        try {
            return Optional.of(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * The page content and the total come from separate queries. SqlUtil.addPageQuery applies the
     * pageable only to the row query, and the total comes from `count(filtro)`.
     */
    @Override
    public Page<BancoBrasil> findAll(final BancoBrasilFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<BancoBrasil> criteria = builder.createQuery(BancoBrasil.class);
        final Root<BancoBrasil> root = criteria.from(BancoBrasil.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<BancoBrasilListDTO> filtrarLista(final BancoBrasilFilter filtro, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<BancoBrasilListDTO> criteria = builder.createQuery(BancoBrasilListDTO.class);
        final Root<BancoBrasil> root = criteria.from(BancoBrasil.class);

        criteria.select(builder.construct(
                BancoBrasilListDTO.class,
                root.get(BancoBrasil_.id),
                root.get(BancoBrasil_.numeroCodigo),
                root.get(BancoBrasil_.nomeReduzido)
        ));
        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(BancoBrasil_.nomeReduzido)));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    /**
     * Unpaged list of every matching entity.
     */
    @Override
    public List<BancoBrasil> findAll(final BancoBrasilFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * Shared by `findOne` and the list `findAll`. No ordering is applied here.
     */
    private TypedQuery<BancoBrasil> criarQuery(BancoBrasilFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<BancoBrasil> criteria = builder.createQuery(BancoBrasil.class);
        final Root<BancoBrasil> root = criteria.from(BancoBrasil.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final BancoBrasilFilter filtro, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<BancoBrasil> root = criteria.from(BancoBrasil.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so the query is unrestricted. Predicates are rebuilt on
     * every call because each is bound to the root it was created from.
     */
    private Predicate[] criarRestricoes(final BancoBrasilFilter filtro, final CriteriaBuilder builder, final Root<BancoBrasil> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        BancoBrasilPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
