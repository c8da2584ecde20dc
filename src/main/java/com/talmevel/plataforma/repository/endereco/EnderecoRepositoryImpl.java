/*
 * Runs filtered Criteria queries against Endereco rows: one-row lookups as an entity or as a
 * lighter DTO, plain and paged lists, and counts. Each public method builds a fresh query from the
 * injected EntityManager and gets its WHERE clause from criarRestricoes, which hands the filter to
 * EnderecoPredicate. A page is two queries: the limited row query and a separate count(filter,
 * false) for the total.
 */
package com.talmevel.plataforma.repository.endereco;

import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.filter.EnderecoFilter;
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
 * Criteria implementation of EnderecoRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class EnderecoRepositoryImpl implements EnderecoRepositoryQuery {

    /**
     * Container-injected EntityManager; every method asks it for a new CriteriaBuilder, so no
     * query state is shared between calls.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Endereco> findOne(final EnderecoFilter filter) {
        final var query = criarQuery(filter);

        // Only the no-match case becomes Optional.empty(); getSingleResult throws
        // NonUniqueResultException on two or more matches, and that propagates. A null filter adds
        // no restrictions, so with more than one stored address this throws.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Endereco> findAll(final EnderecoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Endereco> criteria = builder.createQuery(Endereco.class);
        final Root<Endereco> root = criteria.from(Endereco.class);

        // The same filter is passed to count below, so the page content and the total are
        // restricted alike.
        criteria.where(criarRestricoes(filter, builder, root));

        // The Pageable is applied to the typed query through SqlUtil.addPageQuery before the rows
        // are read.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total is a separate count query over every matching row, not the size of this page,
        // so PageImpl can report the page count.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Endereco> findAll(final EnderecoFilter filter) {
        final var query = criarQuery(filter);

        // No ORDER BY is set, so rows come back in whatever order the database returns them.
        return query.getResultList();
    }

    /**
     * No match or several matches are logged and give null.
     */
    @Override
    public EnderecoModelLiteDto findOneLite(final EnderecoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<EnderecoModelLiteDto> criteria = builder.createQuery(EnderecoModelLiteDto.class);
        final Root<Endereco> root = criteria.from(Endereco.class);

        // The arguments must line up with an EnderecoModelLiteDto constructor taking these
        // eighteen values in this order; adding or moving a column means changing the DTO
        // constructor too.
        criteria.select(builder.construct(
                EnderecoModelLiteDto.class,
                root.get(Endereco_.id),
                root.get(Endereco_.tipo),
                root.get(Endereco_.origem),
                root.get(Endereco_.tipoLogradouro),
                root.get(Endereco_.logradouro),
                root.get(Endereco_.numero),
                root.get(Endereco_.cidade),
                root.get(Endereco_.bairro),
                root.get(Endereco_.cep),
                root.get(Endereco_.cepGeral),
                root.get(Endereco_.complemento),
                root.get(Endereco_.area),
                root.get(Endereco_.longitude),
                root.get(Endereco_.latitude),
                root.get(Endereco_.bloqueado),
                root.get(Endereco_.syncCep),
                root.get(Endereco_.syncTotvs),
                root.get(Endereco_.deleted)
        ));
        criteria.where(criarRestricoes(filter, builder, root));

        // Unlike findOne, the several-matches case is caught here as well, so both outcomes give
        // null instead of an exception.
        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Shared by findOne and the list findAll, so both use the same root and restrictions.
     */
    private TypedQuery<Endereco> criarQuery(final EnderecoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Endereco> criteria = builder.createQuery(Endereco.class);
        final Root<Endereco> root = criteria.from(Endereco.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final EnderecoFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Endereco> root = criteria.from(Endereco.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // With distinct set, each address is counted once through countDistinct; otherwise every
        // result row counts. findAll passes false.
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
    private Predicate[] criarRestricoes(final EnderecoFilter filtro, final CriteriaBuilder builder, final Root<Endereco> root) {
        if (filtro == null) return new Predicate[0];

        // EnderecoPredicate appends only the criteria the filter has set; the list is then copied
        // into the array that where() joins with AND, and an empty array leaves the query
        // unrestricted.
        final var predicates = new LinkedList<Predicate>();

        EnderecoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
