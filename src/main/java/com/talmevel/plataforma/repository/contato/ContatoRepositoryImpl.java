/*
 * Runs the filter-based Contato queries through the JPA Criteria API on the injected
 * EntityManager. Each public method builds a fresh query and root, then turns the ContatoFilter
 * into predicates through criarRestricoes and ContatoPredicate. It then reads one entity, a list,
 * a page, a count, a projected lite DTO or only the e-mail. Single-result reads log and swallow
 * the no-match and many-match exceptions and return empty or null. A paged read runs two queries
 * from the same filter: the page content and count with distinct false.
 */
package com.talmevel.plataforma.repository.contato;

import com.talmevel.plataforma.dto.lite.ContatoLiteDto;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.filter.ContatoFilter;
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
 * Criteria implementation of ContatoRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class ContatoRepositoryImpl implements ContatoRepositoryQuery {

    /**
     * Injected from the persistence context; every query in this class is created through it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Contato> findOne(final ContatoFilter filter) {
        final var query = criarQuery(filter);

        try {
            // getSingleResult throws on zero matches and on two or more, so Optional.empty()
            // covers both, and a caller cannot tell an ambiguous filter from a missing row.
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException | NonUniqueResultException e) {
            LogUtil.consoleDebug(e);
            return Optional.empty();
        }
    }

    @Override
    public Page<Contato> findAll(final ContatoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Contato> criteria = builder.createQuery(Contato.class);
        final Root<Contato> root = criteria.from(Contato.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a second query, count(filter, false), so it covers every row the
        // restrictions match and not only those on this page.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Contato> findAll(final ContatoFilter filter) {
        final var query = criarQuery(filter);

        // No orderBy is set here, so the database decides the list order.
        return query.getResultList();
    }

    /**
     * No match or several matches are logged and give null.
     */
    @Override
    public ContatoLiteDto lite(final ContatoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ContatoLiteDto> criteria = builder.createQuery(ContatoLiteDto.class);
        final Root<Contato> root = criteria.from(Contato.class);

        // JPA passes these values to the ContatoLiteDto constructor by position, so this order
        // must match that constructor. The three coalesce calls turn null flags into false before
        // they reach it.
        criteria.select(builder.construct(
                ContatoLiteDto.class,
                root.get(Contato_.id),
                root.get(Contato_.tipo),
                root.get(Contato_.origem),
                root.get(Contato_.ddi),
                root.get(Contato_.ddd),
                root.get(Contato_.telefone),
                root.get(Contato_.celular),
                root.get(Contato_.email),
                root.get(Contato_.nome),
                root.get(Contato_.descricao),
                builder.coalesce(root.get(Contato_.bloqueado), false),
                builder.coalesce(root.get(Contato_.syncEmail), false),
                builder.coalesce(root.get(Contato_.deleted), false)
        ));
        criteria.where(criarRestricoes(filter, builder, root));

        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * The e-mail of the single matching contact; null when none or several match.
     */
    @Override
    public String getEmail(final ContatoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<String> criteria = builder.createQuery(String.class);
        final Root<Contato> root = criteria.from(Contato.class);

        criteria.select(root.get(Contato_.email));
        // A null filter adds no restriction, so an e-mail comes back only when the table holds
        // exactly one contact.
        criteria.where(criarRestricoes(filter, builder, root));

        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Shared by findOne and the unpaged findAll. It sets no order and no limit.
     */
    private TypedQuery<Contato> criarQuery(final ContatoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Contato> criteria = builder.createQuery(Contato.class);
        final Root<Contato> root = criteria.from(Contato.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final ContatoFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Contato> root = criteria.from(Contato.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        if (distinct) {
            // countDistinct counts each Contato once even when a join added by the filter repeats
            // it; count counts every row the query yields.
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final ContatoFilter filtro, final CriteriaBuilder builder, final Root<Contato> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // A non-null filter can still add nothing, for example when no field is set and
        // ignoreDeleted is false. In that case every row matches as well.
        ContatoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
