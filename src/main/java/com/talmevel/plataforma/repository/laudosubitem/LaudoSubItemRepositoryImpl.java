/*
 * Runs the custom LaudoSubItem queries with the JPA Criteria API over an injected EntityManager.
 * Each query starts from a LaudoSubItem root and takes its WHERE clause from criarRestricoes,
 * which hands off to LaudoSubItemPredicate, so one filter selects the same rows for entity lists,
 * DTO pages, sums and counts. Paged methods run a second count query with the same filter to fill
 * the page total. saldoQuantidadeTotal falls back to a plain quantity lookup when its join finds
 * no row.
 */
package com.talmevel.plataforma.repository.laudosubitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.LaudoSubItemRowExpansionListDTO;
import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito_;
import com.talmevel.plataforma.entity.LaudoSubItem_;
import com.talmevel.plataforma.entity.embed.LaudoValores;
import com.talmevel.plataforma.entity.embed.LaudoValores_;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.repository.aggregation.LaudoQuantidadesAgg;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class LaudoSubItemRepositoryImpl implements LaudoSubItemRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<LaudoSubItem> findOne(final LaudoSubItemFilter filter) {
        // getSingleResult throws when there is no row or more than one; both cases give an empty
        // Optional.
        TypedQuery<LaudoSubItem> query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException | NonUniqueResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<LaudoSubItem> findAll(final LaudoSubItemFilter filter, final Pageable pageable) {
        // SqlUtil.addPageQuery applies the pageable to the row query, and the total comes from
        // count(filter, false) as a separate query; unlike listarRowExpansion, no ordering is set
        // here.
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoSubItem> criteria = builder.createQuery(LaudoSubItem.class);
        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);
        criteria.where(criarRestricoes(filter, builder, root));
        final TypedQuery<LaudoSubItem> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<LaudoSubItem> findAll(final LaudoSubItemFilter filter) {
        TypedQuery<LaudoSubItem> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public Page<LaudoSubItemRowExpansionListDTO> listarRowExpansion(
            final LaudoSubItemFilter filter,
            final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoSubItemRowExpansionListDTO> criteria =
                builder.createQuery(LaudoSubItemRowExpansionListDTO.class);

        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);

        // The argument order must match a LaudoSubItemRowExpansionListDTO constructor. Each
        // nullable column is replaced by a default (empty lote, false, 0 or
        // CalculadoraConst.ZERO_SCALE_DEFAULT), so the DTO never receives nulls for these fields.
        criteria.select(builder.construct(
                LaudoSubItemRowExpansionListDTO.class,
                root.get(LaudoSubItem_.id),

                builder.coalesce(root.get(LaudoSubItem_.lote), ""),

                builder.coalesce(root.get(LaudoSubItem_.outraMarca), false),

                /* CAMPOS DE TOTAL */
                builder.coalesce(root.get(LaudoSubItem_.valores)
                        .get(LaudoValores_.quantidadeTotal), 0),

                builder.coalesce(root.get(LaudoSubItem_.valores)
                        .get(LaudoValores_.quantidadeAprovada), 0),

                builder.coalesce(root.get(LaudoSubItem_.valores)
                        .get(LaudoValores_.quantidadeReprovada), 0),

                builder.coalesce(root.get(LaudoSubItem_.valores)
                        .get(LaudoValores_.valorBrutoTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),

                builder.coalesce(root.get(LaudoSubItem_.valores)
                        .get(LaudoValores_.valorBrutoAprovada), CalculadoraConst.ZERO_SCALE_DEFAULT),

                builder.coalesce(root.get(LaudoSubItem_.valores)
                        .get(LaudoValores_.valorBrutoReprovada), CalculadoraConst.ZERO_SCALE_DEFAULT)

        ));

        criteria.where(criarRestricoes(filter, builder, root));

        // Ordering by id keeps the sequence of rows the same from one page request to the next.
        criteria.orderBy(builder.asc(root.get(LaudoSubItem_.id)));

        final TypedQuery<LaudoSubItemRowExpansionListDTO> query =
                SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The page total counts all matching sub items, not just the rows on this page.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));

    }

    @Override
    public LaudoQuantidadesAgg quantidadesSomadas(final LaudoSubItemFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoQuantidadesAgg> criteria =
                builder.createQuery(LaudoQuantidadesAgg.class);
        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);

        // The embedded valores path is taken once and reused for the three sums below.
        final Path<LaudoValores> valores = root.get(LaudoSubItem_.valores);
        criteria.where(criarRestricoes(filter, builder, root));

        // Each quantity is coalesced to 0 before summing, so null rows add nothing; for example,
        // totals of 10, null and 5 give 15. With no grouping, the aggregate yields one row, read
        // by getSingleResult.
        criteria.select(
                builder.construct(LaudoQuantidadesAgg.class,
                        builder.sumAsLong(builder.coalesce(valores.get(LaudoValores_.quantidadeTotal), 0)),
                        builder.sumAsLong(builder.coalesce(valores.get(LaudoValores_.quantidadeAprovada), 0)),
                        builder.sumAsLong(builder.coalesce(valores.get(LaudoValores_.quantidadeReprovada), 0))
                ));

        return manager.createQuery(criteria).getSingleResult();
    }

    @Override
    public long saldoQuantidadeTotal(final LaudoSubItemFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);

        // The inner join keeps only sub items that have defects, and the ON clause drops deleted
        // defects, with a null deletado read as false. A sub item with no live defects yields no
        // row, which reaches the NoResultException branch below.
        final SetJoin<LaudoSubItem, LaudoSubItemDefeito> defeitos = root.join(LaudoSubItem_.defeitos, JoinType.INNER);
        defeitos.on(builder.equal(builder.coalesce(defeitos.get(LaudoSubItemDefeito_.deletado), false), false));
        // The balance is the total quantity minus the sum of defect quantities; for example, a
        // total of 10 with defects of 3 and 4 gives 10 − 7 = 3. The total is cast to Long so both
        // operands of diff have the same type.
        criteria.select(
                builder.diff(builder.coalesce(root.get(LaudoSubItem_.valores)
                                .get(LaudoValores_.quantidadeTotal), 0)
                                .as(Long.class),
                        builder.coalesce(builder.sumAsLong(defeitos.get(LaudoSubItemDefeito_.quantidade)), 0L)
                ));

        criteria.where(criarRestricoes(filter, builder, root));
        // Grouping by quantidadeTotal lets that plain column appear next to the SUM in the select;
        // a filter that matches one sub item produces one group.
        criteria.groupBy(root.get(LaudoSubItem_.valores)
                .get(LaudoValores_.quantidadeTotal));

        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException noResultException) {
            // No live defects were joined, so the balance equals the sub item's whole quantity.
            return quantidadeTotal(filter);
        }
    }

    /**
     * Reads quantidadeTotal directly for the filter and turns a null column into 0.
     */
    private long quantidadeTotal(final LaudoSubItemFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);
        criteria.select(root.get(LaudoSubItem_.valores)
                .get(LaudoValores_.quantidadeTotal));
        criteria.where(criarRestricoes(filter, builder, root));
        final Integer qntTotal = manager.createQuery(criteria).getSingleResult();
        return qntTotal == null ? 0L : qntTotal;
    }


    /**
     * Shared by findOne and the unpaged findAll, so both apply the same filter in the same way.
     */
    private TypedQuery<LaudoSubItem> criarQuery(final LaudoSubItemFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoSubItem> criteria = builder.createQuery(LaudoSubItem.class);
        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);
        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria);
    }

    @Override
    public long count(final LaudoSubItemFilter filtro, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<LaudoSubItem> root = criteria.from(LaudoSubItem.class);
        criteria.where(criarRestricoes(filtro, builder, root));
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        return manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(
            final LaudoSubItemFilter filtro,
            final CriteriaBuilder builder,
            final Root<LaudoSubItem> root) {

        // A null filter gives an empty array, and where with no predicates leaves the query
        // unrestricted, so every sub item matches.
        if (filtro == null) {
            return new Predicate[0];
        }
        final List<Predicate> predicates = new LinkedList<>();
        LaudoSubItemPredicate.build(predicates, builder, root, filtro);
        // The list becomes an array because where takes the predicates as varargs.
        return predicates.toArray(Predicate[]::new);
    }

    @Override
    public String toString() {
        // Only the injected manager is printed.
        return "LaudoSubItemRepositoryImpl{"
                + "manager=" + manager
                + '}';
    }
}
