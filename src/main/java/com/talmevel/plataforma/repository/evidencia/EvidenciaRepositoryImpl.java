/*
 * Runs filtered Criteria queries over Evidencia: single-row and list lookups, pages of entities or
 * of voucher DTOs, a list ordered by number, the next free number and counts. Every method gets
 * its WHERE clause from criarRestricoes, which hands the filter to EvidenciaPredicate. Paged
 * methods pair a limited row query with a separate count(filter, false) for the total, and
 * proximoNumero reads MAX(numero) under the same filter to give the next number.
 */
package com.talmevel.plataforma.repository.evidencia;

import com.talmevel.plataforma.dto.list.EvidenciaVoucherListDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.entity.Evidencia_;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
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
 * Criteria implementation of EvidenciaRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class EvidenciaRepositoryImpl implements EvidenciaRepositoryQuery {

    /**
     * Container-injected EntityManager; each method builds its own query from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Evidencia> findOne(final EvidenciaFilter filter) {
        final var query = criarQuery(filter);

        try {
            // Two or more matches throw NonUniqueResultException out of getSingleResult; only the
            // no-match case becomes Optional.empty().
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Evidencia> findAll(final EvidenciaFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Evidencia> criteria = builder.createQuery(Evidencia.class);
        final Root<Evidencia> root = criteria.from(Evidencia.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a separate count query over all matching rows, not from the page
        // size.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Evidencia> findAll(final EvidenciaFilter filter) {
        final var query = criarQuery(filter);

        // No ORDER BY here; use ordenacao when the order matters.
        return query.getResultList();
    }

    @Override
    public List<Evidencia> ordenacao(final EvidenciaFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Evidencia> criteria = builder.createQuery(Evidencia.class);
        final Root<Evidencia> root = criteria.from(Evidencia.class);

        criteria.where(criarRestricoes(filter, builder, root));
        // The id is the second key, so evidence with equal numbers still has a fixed order, for
        // example numbers 2, 2 with ids 9 and 4 come back as id 4 then id 9.
        criteria.orderBy(builder.asc(root.get(Evidencia_.numero)), builder.asc(root.get(Evidencia_.id)));

        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Evidence without a file yet comes with a null arquivoId, so the file join is a left join.
     */
    @Override
    public Page<EvidenciaVoucherListDto> pageVoucher(final EvidenciaFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<EvidenciaVoucherListDto> criteria = builder.createQuery(EvidenciaVoucherListDto.class);
        final Root<Evidencia> root = criteria.from(Evidencia.class);
        final Join<Evidencia, Arquivo> arquivo = SqlUtil.getOrCreateJoin(root, Evidencia_.arquivo, JoinType.LEFT);

        // A null numero reaches the DTO as 0; the file id is null when no file is linked. The
        // order of these arguments must match the EvidenciaVoucherListDto constructor.
        criteria.select(builder.construct(
                EvidenciaVoucherListDto.class,
                root.get(Evidencia_.id),
                builder.coalesce(root.get(Evidencia_.numero), 0),
                root.get(Evidencia_.descricao),
                arquivo.get(Arquivo_.id)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        // Sorting uses the stored numero, not the coalesced value, so rows with a null number are
        // placed wherever the database puts nulls.
        criteria.orderBy(builder.asc(root.get(Evidencia_.numero)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total is counted with the filter's restrictions only; the select's left join is not
        // part of the count query.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public int proximoNumero(final EvidenciaFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<Evidencia> root = criteria.from(Evidencia.class);

        // COALESCE turns the MAX over no rows into 0, so the query still returns one value.
        criteria.select(builder.coalesce(builder.max(root.get(Evidencia_.numero)), 0));
        criteria.where(criarRestricoes(filter, builder, root));

        final Integer maior = manager.createQuery(criteria).getSingleResult();

        // Example: numbers 1, 2 and 5 give 5 + 1 = 6; no matching rows give 0 + 1 = 1.
        return (maior == null ? 0 : maior) + 1;
    }

    /**
     * Shared by findOne and the list findAll so both see the same restrictions.
     */
    private TypedQuery<Evidencia> criarQuery(final EvidenciaFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Evidencia> criteria = builder.createQuery(Evidencia.class);
        final Root<Evidencia> root = criteria.from(Evidencia.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final EvidenciaFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Evidencia> root = criteria.from(Evidencia.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // With distinct set, each evidence is counted once through countDistinct; the page methods
        // pass false.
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
    private Predicate[] criarRestricoes(final EvidenciaFilter filtro, final CriteriaBuilder builder, final Root<Evidencia> root) {
        if (filtro == null) return new Predicate[0];

        // EvidenciaPredicate appends only the set criteria; the array goes to where(), which joins
        // them with AND.
        final var predicates = new LinkedList<Predicate>();

        EvidenciaPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
