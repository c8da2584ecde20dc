/*
 * Runs the Conta queries with the JPA Criteria API through an injected EntityManager. Each method
 * builds a new CriteriaQuery and root, applies the restrictions, and then returns entities, builds
 * DTOs from selected columns, or counts rows. The paged methods run two queries: the page slice
 * through SqlUtil.addPageQuery and a separate count with the same filter. Both results are wrapped
 * in a PageImpl.
 */
package com.talmevel.plataforma.repository.conta;

import com.talmevel.plataforma.dto.list.ContaListDto;
import com.talmevel.plataforma.dto.lite.ContaLiteDto;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.Conta_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Criteria implementation of ContaRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class ContaRepositoryImpl implements ContaRepositoryQuery {

    /**
     * Injected by the container with the default transaction scope, and each method gets a new
     * CriteriaBuilder from it per call.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Conta> findOne(final ContaFilter filter) {
        // getSingleResult throws NoResultException when nothing matches, and that is turned into
        // an empty Optional. NonUniqueResultException is not caught, so several matches reach the
        // caller, unlike in lite.
        final var query = criarQuery(filter);

        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Conta> findAll(final ContaFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Conta> criteria = builder.createQuery(Conta.class);
        final Root<Conta> root = criteria.from(Conta.class);

        criteria.where(criarRestricoes(filter, builder, root));

        // The offset and size come from pageable through SqlUtil. Unlike list, no ordering is set
        // here.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // count runs with distinct false, so the total is a plain COUNT over the same
        // restrictions.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Conta> findAll(final ContaFilter filter) {
        // Unpaged, so every matching account is loaded.
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * An account belongs either to a user or to a regional, so both joins are left joins.
     */
    @Override
    public Page<ContaListDto> list(final ContaFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ContaListDto> criteria = builder.createQuery(ContaListDto.class);
        final Root<Conta> root = criteria.from(Conta.class);
        final Join<Conta, Usuario> usuario = SqlUtil.getOrCreateJoin(root, Conta_.usuario, JoinType.LEFT);
        final Join<Conta, Regional> regional = SqlUtil.getOrCreateJoin(root, Conta_.regional, JoinType.LEFT);

        // construct calls the ContaListDto constructor with these six values in this order, so a
        // constructor with matching parameter types and order must exist. Because of the left
        // joins, the user columns or the sigla are null when that link is absent.
        criteria.select(builder.construct(
                ContaListDto.class,
                root.get(Conta_.id),
                root.get(Conta_.tipo),
                root.get(Conta_.saldo),
                usuario.get(Usuario_.id),
                usuario.get(Usuario_.nome),
                regional.get(Regional_.sigla)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        // Sorting by id keeps page boundaries stable from one request to the next.
        criteria.orderBy(builder.asc(root.get(Conta_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * No match or several matches are logged and give null.
     */
    @Override
    public ContaLiteDto lite(final ContaFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ContaLiteDto> criteria = builder.createQuery(ContaLiteDto.class);
        final Root<Conta> root = criteria.from(Conta.class);

        // ContaLiteDto needs a constructor that takes id, tipo and saldo in this order.
        criteria.select(builder.construct(
                ContaLiteDto.class,
                root.get(Conta_.id),
                root.get(Conta_.tipo),
                root.get(Conta_.saldo)
        ));
        criteria.where(criarRestricoes(filter, builder, root));

        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            // The exception goes to LogUtil.consoleDebug and null is returned, so callers must
            // check for null.
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Shared by findOne and the unpaged findAll. It builds a plain entity query with no ordering
     * or paging.
     */
    private TypedQuery<Conta> criarQuery(final ContaFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Conta> criteria = builder.createQuery(Conta.class);
        final Root<Conta> root = criteria.from(Conta.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final ContaFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Conta> root = criteria.from(Conta.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // countDistinct counts each account once even if joins repeat its row. Both paged methods
        // pass false.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        // A COUNT query always returns one row, so getSingleResult has a value here.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final ContaFilter filtro, final CriteriaBuilder builder, final Root<Conta> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // A non-null filter with no field set also yields an empty array, which leaves the query
        // unrestricted.
        ContaPredicate.build(predicates, builder, root, filtro);

        // Predicate[]::new creates an array of exactly the list's size.
        return predicates.toArray(Predicate[]::new);
    }

}
