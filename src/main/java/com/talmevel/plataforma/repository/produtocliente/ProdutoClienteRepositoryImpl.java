/*
 * Backs the filter-based lookups of the ProdutoCliente repository with JPA Criteria queries run on
 * the injected EntityManager. Every method starts its own CriteriaQuery and Root, and gets its
 * conditions from criarRestricoes, which delegates to ProdutoClientePredicate.build. The paged
 * search makes a second round trip through count to get its total.
 */
package com.talmevel.plataforma.repository.produtocliente;

import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.filter.ProdutoClienteFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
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
 * Criteria implementation of ProdutoClienteRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class ProdutoClienteRepositoryImpl implements ProdutoClienteRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ProdutoCliente> findOne(final ProdutoClienteFilter filter) {
        final var query = criarQuery(filter);

        // Fetching at most two rows is enough to tell one match from several without loading the
        // whole result. Example: three matching rows load two, size is 2, so the result is empty
        // rather than an arbitrary pick; zero rows also give empty.
        final List<ProdutoCliente> resultados = query.setMaxResults(2).getResultList();

        return resultados.size() == 1 ? Optional.ofNullable(resultados.get(0)) : Optional.empty();
    }

    @Override
    public Page<ProdutoCliente> findAll(final ProdutoClienteFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ProdutoCliente> criteria = builder.createQuery(ProdutoCliente.class);
        final Root<ProdutoCliente> root = criteria.from(ProdutoCliente.class);

        criteria.where(criarRestricoes(filter, builder, root));

        // Paging is applied by SqlUtil.addPageQuery, and the total comes from a separate
        // non-distinct count over the same filter.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<ProdutoCliente> findAll(final ProdutoClienteFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll; no ordering is added, so row order is left to the
     * database.
     */
    private TypedQuery<ProdutoCliente> criarQuery(final ProdutoClienteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ProdutoCliente> criteria = builder.createQuery(ProdutoCliente.class);
        final Root<ProdutoCliente> root = criteria.from(ProdutoCliente.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final ProdutoClienteFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<ProdutoCliente> root = criteria.from(ProdutoCliente.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // countDistinct counts each ProdutoCliente once even when joins made by the predicate
        // builder yield several rows for it; count counts the rows.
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
    private Predicate[] criarRestricoes(final ProdutoClienteFilter filtro, final CriteriaBuilder builder, final Root<ProdutoCliente> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // The builder appends to the list, and where conjoins the array, so every condition must
        // hold.
        ProdutoClientePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
