/*
 * Implements the custom query methods with the JPA Criteria API over the injected EntityManager.
 * Every query gets its WHERE clause from criarRestricoes, which passes the filter to
 * CondicaoPagamentoPredicate.build, so all methods share one set of filter rules; a null filter
 * means no restriction. Results are entities, pages of entities with a separate count query, or
 * constructor projections into list, lite and item DTOs. The single-result methods differ on
 * failure: findOne returns empty when no row matches, while desconto and lite log the error and
 * return a fallback.
 */
package com.talmevel.plataforma.repository.condicaopagamento;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.CondicaoPagamentoListDto;
import com.talmevel.plataforma.dto.lite.CondicaoPagamentoLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.CondicaoPagamento_;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TransactionRequiredException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CondicaoPagamentoRepositoryImpl
        implements
        CondicaoPagamentoRepositoryQuery {

    /**
     * Container-managed EntityManager shared by every query method here.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<CondicaoPagamento> findByIdSE4010(Integer id_SE4010) {
        if (id_SE4010 == null) {
            return Optional.empty();
        }
        CondicaoPagamentoFilter filtro =
                new CondicaoPagamentoFilter();
        filtro.setId_SE4010(id_SE4010);
        // Goes through findOne, so two rows with the same id_SE4010 make the call throw rather
        // than pick one. The builder's deleted or syncTotvs restriction also applies, so a row
        // excluded by it is reported as absent.
        return this.findOne(filtro);
    }

    @Override
    public Optional<CondicaoPagamento> findByCodigoSE4010(String codigo_SE4010) {
        // A blank code gives an empty result. The code filter is a substring LIKE, so an equality
        // restriction on the code is added to keep only the exact code.
        if (StringUtils.isBlank(codigo_SE4010)) {
            return Optional.empty();
        }
        CondicaoPagamentoFilter filtro =
                new CondicaoPagamentoFilter();
        filtro.setCodigo_SE4010(codigo_SE4010);
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<CondicaoPagamento> criteria =
                builder.createQuery(CondicaoPagamento.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        // where() with two expressions ANDs them, so a row must pass both the filter's substring
        // match and the exact equality. For example, searching 01 when codes 01 and 010 are stored
        // keeps only 01.
        criteria.where(
                builder.and(criarRestricoes(filtro, builder, root)),
                builder.equal(root.get(CondicaoPagamento_.codigo_SE4010), codigo_SE4010)
        );
        // Taking the first element of the list avoids the exception getSingleResult would raise on
        // several matches. With no ORDER BY, the database decides which row comes first.
        return this.manager.createQuery(criteria).getResultList().stream().findFirst();
    }

    /**
     * When no row matches the Optional is empty; getSingleResult throws when more than one row
     * matches.
     */
    @Override
    public Optional<CondicaoPagamento> findOne(CondicaoPagamentoFilter filter) {
        TypedQuery<CondicaoPagamento> query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<CondicaoPagamento> findAll(CondicaoPagamentoFilter filter, Pageable pageable) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<CondicaoPagamento> criteria =
                builder.createQuery(CondicaoPagamento.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<CondicaoPagamento> query =
                SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // The total comes from count(filter), a second query over the same restrictions, while
        // SqlUtil limits only the content query to the requested page.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<CondicaoPagamentoListDto> filtrarDTO(CondicaoPagamentoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<CondicaoPagamentoListDto> criteria =
                builder.createQuery(CondicaoPagamentoListDto.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        // The selected attributes are passed positionally, so their order and types must match a
        // CondicaoPagamentoListDto constructor.
        criteria
                .select(builder
                                .construct(
                                        CondicaoPagamentoListDto.class,
                                        root.get(CondicaoPagamento_.id),
                                        root.get(CondicaoPagamento_.codigo_SE4010),
                                        root.get(CondicaoPagamento_.descricao),
                                        root.get(CondicaoPagamento_.condicao),
                                        root.get(CondicaoPagamento_.parcelas),
                                        root.get(CondicaoPagamento_.desconto),
                                        root.get(CondicaoPagamento_.garantiaBanco)
                                )
                );
        criteria.where(criarRestricoes(filtro, builder, root));
        // Sorting by installments, then by condition, gives a stable order across pages for rows
        // that differ in these columns.
        criteria.orderBy(
                builder.asc(root.get(CondicaoPagamento_.parcelas)),
                builder.asc(root.get(CondicaoPagamento_.condicao))
        );
        TypedQuery<CondicaoPagamentoListDto> query =
                SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    @Override
    public List<CondicaoPagamento> findAll(CondicaoPagamentoFilter filter) {
        TypedQuery<CondicaoPagamento> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public List<ItemDto> listarItens(CondicaoPagamentoFilter filtro) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ItemDto> criteria =
                builder.createQuery(ItemDto.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        // Uses attribute names as strings, not the metamodel, so renaming id or descricao in the
        // entity breaks this only at run time. distinct removes repeated id/descricao pairs
        // produced by joins from nested filters.
        criteria.select(
                builder.construct(
                        ItemDto.class,
                        root.get("id"),
                        root.get("descricao")
                )
        ).distinct(true);
        criteria.orderBy(builder.asc(root.get("descricao")));
        criteria.where(criarRestricoes(filtro, builder, root));
        TypedQuery<ItemDto> query = this.manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Reads the discount of exactly one matching row. A row whose discount is null yields
     * CalculadoraConst.ZERO_SCALE_DEFAULT through coalesce. No row, several rows, a timeout or a
     * missing transaction are logged and yield BigDecimal.ZERO instead.
     */
    @Override
    @SuppressWarnings("squid:S1166")
    public BigDecimal desconto(CondicaoPagamentoFilter filter) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria =
                builder.createQuery(BigDecimal.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        criteria.select(
                builder.coalesce(
                        root.get(CondicaoPagamento_.desconto),
                        CalculadoraConst.ZERO_SCALE_DEFAULT
                )
        );
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<BigDecimal> query =
                this.manager.createQuery(criteria);
        try {
            return query == null
                    ? BigDecimal.ZERO
                    : query.getSingleResult();
        } catch (
                NoResultException |
                        NonUniqueResultException |
                        QueryTimeoutException |
                        TransactionRequiredException e
        ) {
            LogUtil.consoleError(e);
        }
        // Reached only through one of the caught exceptions.
        return BigDecimal.ZERO;
    }

    @Override
    @SuppressWarnings("squid:S1166")
    public CondicaoPagamentoLiteDto lite(CondicaoPagamentoFilter filter) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<CondicaoPagamentoLiteDto> criteria =
                builder.createQuery(CondicaoPagamentoLiteDto.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        // Nineteen attributes passed positionally; their order and types must match the
        // CondicaoPagamentoLiteDto constructor exactly.
        criteria.select(
                builder.construct(
                        CondicaoPagamentoLiteDto.class,
                        root.get(CondicaoPagamento_.id),
                        root.get(CondicaoPagamento_.codigo_SE4010),
                        root.get(CondicaoPagamento_.tipo),
                        root.get(CondicaoPagamento_.condicao),
                        root.get(CondicaoPagamento_.descricao),
                        root.get(CondicaoPagamento_.parcelas),
                        root.get(CondicaoPagamento_.ipi),
                        root.get(CondicaoPagamento_.diasDaCondicao),
                        root.get(CondicaoPagamento_.acrescimo),
                        root.get(CondicaoPagamento_.solidario),
                        root.get(CondicaoPagamento_.prazoMedio),
                        root.get(CondicaoPagamento_.desconto),
                        root.get(CondicaoPagamento_.adiantamento),
                        root.get(CondicaoPagamento_.bloqueadoWeb),
                        root.get(CondicaoPagamento_.bloqueado),
                        root.get(CondicaoPagamento_.id_SE4010),
                        root.get(CondicaoPagamento_.syncTotvs),
                        root.get(CondicaoPagamento_.garantiaBanco),
                        root.get(CondicaoPagamento_.deleted)
                )
        );
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<CondicaoPagamentoLiteDto> query =
                this.manager.createQuery(criteria);
        // As in desconto, no row, several rows, a timeout or a missing transaction are logged and
        // the method returns null, so callers must handle a null DTO.
        try {
            return query == null
                    ? null
                    : query.getSingleResult();
        } catch (
                NoResultException |
                        NonUniqueResultException |
                        QueryTimeoutException |
                        TransactionRequiredException e
        ) {
            LogUtil.consoleError(e);
        }
        return null;
    }

    /**
     * Shared by findOne and the unpaged findAll, so both apply the same restrictions with no
     * ordering.
     */
    private TypedQuery<CondicaoPagamento> criarQuery(CondicaoPagamentoFilter filtro) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<CondicaoPagamento> criteria =
                builder.createQuery(CondicaoPagamento.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        criteria.where(criarRestricoes(filtro, builder, root));
        return this.manager.createQuery(criteria);
    }

    /**
     * Joins added by nested filters can repeat a row. If a condition matches three orders,
     * count(root) gives 3 and countDistinct(root) gives 1.
     */
    @Override
    public long count(CondicaoPagamentoFilter filter, boolean distinct) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria =
                builder.createQuery(Long.class);
        Root<CondicaoPagamento> root =
                criteria.from(CondicaoPagamento.class);
        if (distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));
        criteria.where(criarRestricoes(filter, builder, root));
        return this.manager
                .createQuery(criteria)
                .getSingleResult();
    }

    /**
     * The returned array is spread into where() or and(), which AND its elements; an empty array
     * leaves the query unrestricted.
     */
    private Predicate[] criarRestricoes(final CondicaoPagamentoFilter filtro,
                                        final CriteriaBuilder builder,
                                        final Root<CondicaoPagamento> root) {
        if (filtro == null) {
            return new Predicate[0];
        }
        List<Predicate> predicates = new LinkedList<>();
        CondicaoPagamentoPredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }

}
