/*
 * Implements the filter-based lookups for ClienteLigSocio with the JPA Criteria API. Each method
 * builds a fresh query rooted at the entity and takes its WHERE clause from criarRestricoes. That
 * method delegates to ClienteLigSocioPredicate, so every lookup filters by the same rules. The
 * paged findAll pairs one page of rows with a separate count over the same filter. findOne reads
 * at most two rows so it can tell a unique match from an ambiguous one.
 */
package com.talmevel.plataforma.repository.clienteligsocio;

import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.filter.ClienteLigSocioFilter;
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

public class ClienteLigSocioRepositoryImpl implements ClienteLigSocioRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ClienteLigSocio> findOne(ClienteLigSocioFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteLigSocio> criteria = builder.createQuery(ClienteLigSocio.class);
        Root<ClienteLigSocio> root = criteria.from(ClienteLigSocio.class);

        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<ClienteLigSocio> query = manager.createQuery(criteria);
        // The Optional is empty when no row or more than one row matches; a filter with no fields
        // set matches every row.
        List<ClienteLigSocio> resultados = query.setMaxResults(2).getResultList();
        return resultados.size() == 1 ? Optional.ofNullable(resultados.get(0)) : Optional.empty();
    }

    @Override
    public Page<ClienteLigSocio> findAll(ClienteLigSocioFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteLigSocio> criteria = builder.createQuery(ClienteLigSocio.class);
        Root<ClienteLigSocio> root = criteria.from(ClienteLigSocio.class);

        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<ClienteLigSocio> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total given to PageImpl comes from count(filter), a second query over the same
        // filter, not from the size of this page.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<ClienteLigSocio> findAll(ClienteLigSocioFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteLigSocio> criteria = builder.createQuery(ClienteLigSocio.class);
        Root<ClienteLigSocio> root = criteria.from(ClienteLigSocio.class);

        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<ClienteLigSocio> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public long count(ClienteLigSocioFilter filtro, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClienteLigSocio> root = criteria.from(ClienteLigSocio.class);

        // The predicates only navigate the root's own attributes and add no joins, so
        // countDistinct and count give the same number here.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filtro, builder, root));

        // A count query returns exactly one row even when nothing matches, so getSingleResult
        // yields 0 rather than failing.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Turns the filter into the array passed to where(). A null filter gives an empty array, which
     * leaves the query unrestricted, and a filter with no fields set does the same.
     */
    private Predicate[] criarRestricoes(final ClienteLigSocioFilter filtro, final CriteriaBuilder builder,
                                        final Root<ClienteLigSocio> root) {
        if (filtro == null)
            return new Predicate[]{};

        List<Predicate> predicates = new LinkedList<>();

        ClienteLigSocioPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
