/*
 * Runs the filter-driven queries declared by TabelaPrecoB2bRepositoryQuery, using the JPA Criteria
 * API on an injected EntityManager. Every method builds its own criteria and root and gets its
 * where clause from criarRestricoes, which delegates to TabelaPrecoB2bPredicate, so all queries
 * filter by the same rules. The methods differ in what they select: the entity, its id, a sum, a
 * count, or a DTO built through a constructor expression. The paged methods run the page query
 * first and then call count(filter) to get the total.
 */
package com.talmevel.plataforma.repository.tabelaprecob2b;

import com.talmevel.plataforma.dto.lite.TabelaPrecoB2bLiteDto;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoB2b_;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.dto.tabelaprecob2b.TabelaPrecoB2bListDto;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class TabelaPrecoB2bRepositoryImpl implements TabelaPrecoB2bRepositoryQuery {

    /**
     * Persistence context injected by JPA; every criteria builder and query in this class comes
     * from it.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * When nothing matches, getSingleResult throws NoResultException, which is turned into an
     * empty Optional. A filter that matches several rows still throws NonUniqueResultException.
     */
    @Override
    public Optional<TabelaPrecoB2b> findOne(TabelaPrecoB2bFilter filter) {
        final var query = this.criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Selects only the id column. Unlike findOne, a filter with no match makes getSingleResult
     * throw NoResultException instead of returning an empty value.
     */
    @Override
    public Integer findOneId(TabelaPrecoB2bFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);

        final var root = criteria.from(TabelaPrecoB2b.class);
        criteria.select(root.get(TabelaPrecoB2b_.id));

        criteria.where(this.criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Adds the state discount of the table's UF to the table's own margin adjustment in SQL; for
     * example, 5.00 and 2.50 give 7.50. If either value is null, the SQL sum is null. The inner
     * join drops tables without a UF, so such a table yields no row and getSingleResult throws.
     */
    @Override
    public BigDecimal descontoEstadoComMargem(TabelaPrecoB2bFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(BigDecimal.class);

        final var root = criteria.from(TabelaPrecoB2b.class);
        final var uf = root.join(TabelaPrecoB2b_.uf, JoinType.INNER);
        criteria.select(builder.sum(uf.get(Uf_.descontoEstado), root.get(TabelaPrecoB2b_.clienteAjusteMargem)));

        criteria.where(this.criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Projects eleven columns into TabelaPrecoB2bLiteDto. Their types and order must match a
     * constructor of the DTO, or building the query fails.
     */
    @Override
    public TabelaPrecoB2bLiteDto findOneLiteDto(TabelaPrecoB2bFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(TabelaPrecoB2bLiteDto.class);

        final var root = criteria.from(TabelaPrecoB2b.class);
        criteria.select(builder.construct(TabelaPrecoB2bLiteDto.class, root.get(TabelaPrecoB2b_.id),
                                          root.get(TabelaPrecoB2b_.descricao),
                                          root.get(TabelaPrecoB2b_.status),
                                          root.get(TabelaPrecoB2b_.dataAprovacao),
                                          root.get(TabelaPrecoB2b_.clienteTipo),
                                          root.get(TabelaPrecoB2b_.clienteTipoAjusteMargem),
                                          root.get(TabelaPrecoB2b_.clienteAjusteMargem),
                                          root.get(TabelaPrecoB2b_.margemUltrapassadaTotal),
                                          root.get(TabelaPrecoB2b_.margemUltrapassadaTotalAprovado),
                                          root.get(TabelaPrecoB2b_.clienteContribuinte),
                                          root.get(TabelaPrecoB2b_.clienteOptanteSimplesNacional)
        ));

        criteria.where(this.criarRestricoes(filter, builder, root));

        // Any failure, including no match or more than one match, is logged through LogUtil and
        // turned into null. Callers must check for null rather than catch an exception.
        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (Exception e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * List projection that carries the representative's name. The inner join keeps only tables
     * that have a representative.
     */
    @Override
    public Page<TabelaPrecoB2bListDto> findAllListDto(TabelaPrecoB2bFilter filter, Pageable pageable) {

        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(TabelaPrecoB2bListDto.class);

        final var root = criteria.from(TabelaPrecoB2b.class);
        final var representante = root.join(TabelaPrecoB2b_.representante, JoinType.INNER);
        criteria.select(builder.construct(TabelaPrecoB2bListDto.class, root.get(TabelaPrecoB2b_.id),
                                          root.get(TabelaPrecoB2b_.descricao),
                                          root.get(TabelaPrecoB2b_.status),
                                          root.get(TabelaPrecoB2b_.dataAprovacao),
                                          representante.get(Representante_.nome)
        ));

        criteria.where(this.criarRestricoes(filter, builder, root));

        final var query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The total comes from a separate query, count(filter), which receives only the filter and
        // not this query's join or projection.
        return new PageImpl<>(query2.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<TabelaPrecoB2b> findAll(TabelaPrecoB2bFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(TabelaPrecoB2b.class);

        final var root = criteria.from(TabelaPrecoB2b.class);
        // Distinct is applied only when a filter exists and asks for it. A null filter gives an
        // unrestricted page without distinct.
        criteria.where(this.criarRestricoes(filter, builder, root)).distinct(filter != null && filter.isDistinct());
        final var query1 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query1.getResultList(), pageable, count(filter));
    }

    /**
     * Unpaged variant that returns every matching row through criarQuery.
     */
    @Override
    public List<TabelaPrecoB2b> findAll(TabelaPrecoB2bFilter filter) {
        final var query = this.criarQuery(filter);
        return query.getResultList();
    }

    /**
     * countDistinct counts each table once even when joins added by the filter repeat it, while
     * count counts the joined rows. For example, one table matched through three related rows
     * gives 3 with count and 1 with countDistinct.
     */
    @Override
    public long count(TabelaPrecoB2bFilter filter, boolean distinct) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);

        final var root = criteria.from(TabelaPrecoB2b.class);

        if (distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));

        criteria.where(this.criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Shared by findOne and the unpaged findAll. It reads filter.isDistinct() directly, so the
     * filter must not be null here.
     */
    private TypedQuery<TabelaPrecoB2b> criarQuery(TabelaPrecoB2bFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(TabelaPrecoB2b.class);

        final var root = criteria.from(TabelaPrecoB2b.class);
        criteria.where(this.criarRestricoes(filter, builder, root)).distinct(filter.isDistinct());

        return manager.createQuery(criteria);
    }

    /**
     * A null filter yields an empty array, and where() with no predicates leaves the query
     * unrestricted. Otherwise the list is filled in place by TabelaPrecoB2bPredicate.build and
     * converted to the array that where() expects.
     */
    private Predicate[] criarRestricoes(TabelaPrecoB2bFilter filter, CriteriaBuilder builder, Root<TabelaPrecoB2b> root) {

        if (filter == null)
            return new Predicate[0];

        final List<Predicate> pre = new LinkedList<>();

        TabelaPrecoB2bPredicate.build(pre, builder, root, filter);

        return pre.toArray(Predicate[]::new);
    }

}
