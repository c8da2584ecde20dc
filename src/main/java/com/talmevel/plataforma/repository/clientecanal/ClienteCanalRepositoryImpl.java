/*
 * Runs ClienteCanal look-ups through the JPA criteria API. Each public query builds a fresh root
 * and passes it, with the filter, to criarRestricoes, which defers to ClienteCanalPredicate.build.
 * findOne and the unpaged findAll share criarQuery. The paged findAll adds a second count query
 * for the total, and findAllItens projects the rows into ItemDto. The two findBy methods each
 * build a one-field filter and go through findOne.
 */
package com.talmevel.plataforma.repository.clientecanal;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.entity.ClienteCanal_;
import com.talmevel.plataforma.filter.ClienteCanalFilter;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Criteria implementation of ClienteCanalRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class ClienteCanalRepositoryImpl implements ClienteCanalRepositoryQuery {

    /**
     * Injected by the persistence container; each method takes a new CriteriaBuilder from it on
     * every call.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ClienteCanal> findOne(final ClienteCanalFilter filter) {
        final var query = criarQuery(filter);

        try {
            // getSingleResult throws NoResultException when nothing matches, and the catch below
            // turns that into an empty Optional. A NonUniqueResultException from several matches
            // is not caught and reaches the caller.
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<ClienteCanal> findAll(final ClienteCanalFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteCanal> criteria = builder.createQuery(ClienteCanal.class);
        final Root<ClienteCanal> root = criteria.from(ClienteCanal.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a separate count that uses the same filter with distinct false, so
        // it counts matching root rows whatever the page size. With 45 matches and pages of 20,
        // PageImpl reports 3 pages.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<ClienteCanal> findAll(final ClienteCanalFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public Optional<ClienteCanal> findByCodigoZSN010(final String codigo_ZSN010) {
        // A blank code would add no predicate and match every row.
        if (StringUtils.isBlank(codigo_ZSN010)) {
            return Optional.empty();
        }
        final ClienteCanalFilter filtro = new ClienteCanalFilter();
        filtro.setCodigo_ZSN010Equals(codigo_ZSN010);
        return findOne(filtro);
    }

    @Override
    public Optional<ClienteCanal> findByIdZSN010(final Integer id_ZSN010) {
        // Same guard as for the code: a null id would leave the filter empty, and findOne would
        // then run against every row.
        if (id_ZSN010 == null) {
            return Optional.empty();
        }
        final ClienteCanalFilter filtro = new ClienteCanalFilter();
        filtro.setId_ZSN010(id_ZSN010);
        return findOne(filtro);
    }

    @Override
    public List<ItemDto> findAllItens(final ClienteCanalFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);
        final Root<ClienteCanal> root = criteria.from(ClienteCanal.class);

        // The constructor expression needs an ItemDto constructor that takes id and nome in this
        // order; distinct drops repeated id and nome pairs.
        criteria.select(builder.construct(ItemDto.class, root.get(ClienteCanal_.id),
                root.get(ClienteCanal_.nome))).distinct(true);
        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria).getResultList();
    }

    private TypedQuery<ClienteCanal> criarQuery(final ClienteCanalFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteCanal> criteria = builder.createQuery(ClienteCanal.class);
        final Root<ClienteCanal> root = criteria.from(ClienteCanal.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final ClienteCanalFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<ClienteCanal> root = criteria.from(ClienteCanal.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // countDistinct counts each root entity once, while count counts result rows. The two
        // agree while the query has no joins.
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
    private Predicate[] criarRestricoes(final ClienteCanalFilter filtro, final CriteriaBuilder builder, final Root<ClienteCanal> root) {
        if (filtro == null) return new Predicate[0];

        // Predicates stay in the order build adds them, and the array returned from here is what
        // where ANDs together.
        final var predicates = new LinkedList<Predicate>();

        ClienteCanalPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
