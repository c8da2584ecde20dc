/*
 * Runs the custom PropostaItem queries with the JPA Criteria API over the injected EntityManager.
 * Each method roots a query at PropostaItem and turns the filter into a WHERE clause through
 * buildPredicates, which hands off to PropostaItemPredicate. Each method then returns entities,
 * projected DTOs, a single row of aggregate sums or a count. The two paged methods apply the
 * Pageable through SqlUtil.addPageQuery and take their totals from a separate count(filter) call.
 * The two ordered list methods feed the renumbering in PropostaItemRepository.
 */
package com.talmevel.plataforma.repository.propostaitem;

import com.talmevel.plataforma.dto.list.PropostaItemFormListDto;
import com.talmevel.plataforma.dto.sum.PropostaitemSumDto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoEstoque;
import com.talmevel.plataforma.entity.ProdutoEstoque_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.entity.PropostaItem_;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.embed.Imposto_;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;
import jakarta.persistence.criteria.Subquery;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class PropostaItemRepositoryImpl implements PropostaItemRepositoryQuery {

    /**
     * Every query method gets its CriteriaBuilder and TypedQuery from this container-managed
     * EntityManager.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<PropostaItem> findOne(final PropostaItemFilter filter) {
        // No ordering or paging is applied. A null filter adds no predicates, so any table holding
        // two or more items gives an empty Optional.
        final var query = this.criarQuery(filter);
        // getSingleResult throws when no row or several rows match; either case yields an empty
        // Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException | NonUniqueResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Returns one row of totals over all items that match the filter. There is no GROUP BY, so by
     * SQL rules even zero matching items give one row, in which every SUM is null.
     */
    @Override
    public PropostaitemSumDto sum(final PropostaItemFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<PropostaitemSumDto> criteria = builder.createQuery(PropostaitemSumDto.class);
        final Root<PropostaItem> root = criteria.from(PropostaItem.class);

        final Path<Imposto> imposto = root.get(PropostaItem_.imposto);

        final Expression<BigDecimal> impostoValorST = builder.sum(imposto.get(Imposto_.valorST));
        final Expression<BigDecimal> impostoValorIPI = builder.sum(imposto.get(Imposto_.valorIPI));
        final Expression<BigDecimal> impostoValorICC = builder.sum(imposto.get(Imposto_.valorICC));
        final Expression<BigDecimal> impostoValorDifal = builder.sum(imposto.get(Imposto_.valorDifal));
        final Expression<BigDecimal> impostoValorICMS = builder.sum(imposto.get(Imposto_.valorICMS));
        final Expression<BigDecimal> impostoValorPIS = builder.sum(imposto.get(Imposto_.valorPIS));
        final Expression<BigDecimal> impostoValorCOFINS = builder.sum(imposto.get(Imposto_.valorCOFINS));
        final Expression<BigDecimal> impostoValorZFC = builder.sum(imposto.get(Imposto_.valorZFC));
        final Expression<BigDecimal> impostoValorZFP = builder.sum(imposto.get(Imposto_.valorZFP));
        final Expression<BigDecimal> impostoValorComplementarFECP = builder.sum(imposto.get(Imposto_.valorComplementarFECP));
        final Expression<BigDecimal> impostoValorFECPdoST = builder.sum(imposto.get(Imposto_.valorFECPdoST));
        final Expression<BigDecimal> impostoValorProprioFECP = builder.sum(imposto.get(Imposto_.valorProprioFECP));
        // Adds ZFC and ZFP per row before summing. In SQL, null plus a value is null and SUM skips
        // nulls, so a row with ZFC 5 and ZFP null adds 5 to impostoValorZFC but nothing here.
        final Expression<BigDecimal> impostoValorTotalSuframa = builder.sum(builder.sum(imposto.get(Imposto_.valorZFC), imposto.get(Imposto_.valorZFP)));
        // Total tax is the IPI sum minus the Suframa total. For example, IPI 100, ZFC 10 and ZFP 5
        // give 100 - 15 = 85. If either side is null, the result is null.
        final Expression<BigDecimal> impostoValorTotalImposto = builder.diff(impostoValorIPI, impostoValorTotalSuframa);

        final Expression<BigDecimal> comissao = builder.sum(root.get(PropostaItem_.comissao));
        final Expression<BigDecimal> valorTotal = builder.sum(root.get(PropostaItem_.valorTotal));
        final Expression<BigDecimal> valorTotalFatura = builder.sum(root.get(PropostaItem_.valorTotalFatura));
        // Freight is a constant zero literal and is not read from any column.
        final Expression<BigDecimal> valorFrete = builder.literal(BigDecimal.ZERO);

        // These eighteen expressions are passed by position, so their order must match the
        // PropostaitemSumDto constructor.
        criteria.select(builder.construct(PropostaitemSumDto.class,
                impostoValorST,
                impostoValorIPI,
                impostoValorICC,
                impostoValorDifal,
                impostoValorICMS,
                impostoValorPIS,
                impostoValorCOFINS,
                impostoValorZFC,
                impostoValorZFP,
                impostoValorComplementarFECP,
                impostoValorFECPdoST,
                impostoValorProprioFECP,
                impostoValorTotalSuframa,
                impostoValorTotalImposto,
                comissao,
                valorTotal,
                valorFrete,
                valorTotalFatura
        ));

        criteria.where(
                this.buildPredicates(filter, builder, root)
        );

        // On any caught query error, the error is logged and null is returned instead of being
        // thrown, so callers must handle null.
        try {
            final TypedQuery<PropostaitemSumDto> query = this.manager.createQuery(criteria);
            return query.getSingleResult();
        } catch (IllegalArgumentException | NoResultException | NonUniqueResultException |
                 QueryTimeoutException e) {
            LogUtil.consoleError(e);
        }
        return null;
    }

    /**
     * Builds a page of lightweight list rows. Each row holds item, tax and product columns plus a
     * computed available-stock value.
     */
    @Override
    public Page<PropostaItemFormListDto> findAllFormDto(final PropostaItemFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<PropostaItemFormListDto> criteria = builder.createQuery(PropostaItemFormListDto.class);
        final Root<PropostaItem> root = criteria.from(PropostaItem.class);

        // When the proposta filter has a set field, an inner join to proposta is added, which
        // drops items without a proposal.
        if (filter.getProposta() != null &&
                filter.getProposta().isNotAllFieldsNull()) {
            root.join(PropostaItem_.proposta, JoinType.INNER);
        }

        final Path<Imposto> imposto = root.get(PropostaItem_.imposto);
        // Inner join drops items without a product; the stock rows are summed in a subquery, and
        // products with no stock rows have their saldo coalesced to 0.
        final Join<PropostaItem, Produto> produto = root.join(PropostaItem_.produto, JoinType.INNER);
        final Subquery<Double> estoqueSaldo = criteria.subquery(Double.class);
        // Correlating with the outer produto join makes the subquery sum only the stock rows of
        // the current row's product.
        final Join<PropostaItem, Produto> produtoCorrelato = estoqueSaldo.correlate(produto);
        final SetJoin<Produto, ProdutoEstoque> estoques = produtoCorrelato.join(Produto_.estoques);
        estoqueSaldo.select(builder.sum(estoques.get(ProdutoEstoque_.saldo)));

        // available stock = saldo - reserva - emFila, clamped at zero below
        final Expression<Double> saldo = builder.diff(
                builder.diff(
                        builder.coalesce(estoqueSaldo, 0d),
                        builder.coalesce(produto.get(Produto_.reserva), 0d)
                ),
                builder.coalesce(produto.get(Produto_.emFila), 0d));

        // The CASE turns negative availability into 0. For example, saldo 10, reserva 4 and emFila
        // 8 give -2, shown as 0, while emFila 3 gives 3.
        final Expression<Double> zero = builder.literal(0d);
        final Expression<Object> estoque = builder.selectCase()
                .when(builder.lessThan(saldo, zero), zero)
                .otherwise(saldo);

        // Constructor argument order must match PropostaItemFormListDto; a product with several
        // stock rows still yields a single row.
        criteria.select(builder.construct(
                PropostaItemFormListDto.class,
                root.get(PropostaItem_.id),
                root.get(PropostaItem_.sequencial),
                root.get(PropostaItem_.item),
                root.get(PropostaItem_.tipoDesconto),
                root.get(PropostaItem_.acrescimoDesconto),
                root.get(PropostaItem_.acrescimoDescontoPorcento),
                root.get(PropostaItem_.descontoPagamentoAntecipado),
                root.get(PropostaItem_.descontoPagamentoAntecipadoPorcento),
                root.get(PropostaItem_.descontoMaximo),
                root.get(PropostaItem_.descontoMaximoPorcento),
                imposto.get(Imposto_.aliquotaIPI),
                imposto.get(Imposto_.valorIPI),
                imposto.get(Imposto_.valorTotalSuframa),
                root.get(PropostaItem_.comissaoPorcento),
                root.get(PropostaItem_.comissao),
                root.get(PropostaItem_.margem),
                root.get(PropostaItem_.margemGross),
                root.get(PropostaItem_.promocional),
                produto.get(Produto_.id),
                produto.get(Produto_.codigo_SB1010),
                produto.get(Produto_.descricao),
                produto.get(Produto_.promocional),
                produto.get(Produto_.multiplo),
                root.get(PropostaItem_.quantidade),
                root.get(PropostaItem_.precoLista),
                root.get(PropostaItem_.precoVenda),
                root.get(PropostaItem_.valorTotal),
                root.get(PropostaItem_.valorTotalFatura),
                estoque
        ));

        criteria.where(
                this.buildPredicates(filter, builder, root)
        );

        // Only the page window from pageable is applied to this query.
        final TypedQuery<PropostaItemFormListDto> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // The total comes from a separate count without the produto and estoque joins; stock is
        // summed per product, so each item yields one row.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter));
    }

    /**
     * Returns PropostaItem entities with no joins or projection. The page window comes from
     * pageable and the total from count(filter).
     */
    @Override
    public Page<PropostaItem> findAll(final PropostaItemFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        final CriteriaQuery<PropostaItem> criteria = builder.createQuery(PropostaItem.class);
        final Root<PropostaItem> root = criteria.from(PropostaItem.class);

        criteria.where(
                this.buildPredicates(filter, builder, root)
        );

        final TypedQuery<PropostaItem> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter));
    }

    /**
     * Lists a proposal's items in ascending id order, the order adjustSequencial numbers them in.
     */
    @Override
    public List<PropostaItem> findAllOrderById(final PropostaItemFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<PropostaItem> criteria = builder.createQuery(PropostaItem.class);

        final Root<PropostaItem> root = criteria.from(PropostaItem.class);
        // The inner join to proposta excludes items that have no proposal.
        root.join(PropostaItem_.proposta, JoinType.INNER);

        criteria.where(
                this.buildPredicates(filtro, builder, root)
        );

        // Grouping by the root entity gives one row per item.
        criteria.groupBy(root);
        criteria.orderBy(builder.asc(root.get(PropostaItem_.id)));

        // On an invalid query or a timeout, the error is logged and an empty immutable list is
        // returned, so the renumbering that calls this saves nothing.
        try {
            TypedQuery<PropostaItem> query = manager.createQuery(criteria);
            return query.getResultList();
        } catch (IllegalArgumentException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
        }

        return List.of();
    }

    /**
     * Lists items ordered by the product's codigo_SB1010, the order adjustItens uses for the item
     * number. The inner joins drop items that lack a proposal or a product.
     */
    @Override
    public List<PropostaItem> findAllOrderByProdutoCodigo(final PropostaItemFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<PropostaItem> criteria = builder.createQuery(PropostaItem.class);

        final Root<PropostaItem> root = criteria.from(PropostaItem.class);
        root.join(PropostaItem_.proposta, JoinType.INNER);
        final Join<PropostaItem, Produto> produto = root.join(PropostaItem_.produto, JoinType.INNER);

        criteria.where(
                this.buildPredicates(filtro, builder, root)
        );

        // The ordering column is grouped along with the item, and each item still gives one row.
        // The order of items that share a code is left to the database.
        criteria.groupBy(root, produto.get(Produto_.codigo_SB1010));
        criteria.orderBy(builder.asc(produto.get(Produto_.codigo_SB1010)));

        try {
            TypedQuery<PropostaItem> query = manager.createQuery(criteria);
            return query.getResultList();
        } catch (IllegalArgumentException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
        }

        return List.of();
    }

    /**
     * Returns every matching item, with no paging or ordering. Unlike the ordered list methods,
     * query errors here propagate to the caller.
     */
    @Override
    public List<PropostaItem> findAll(final PropostaItemFilter filter) {
        final var query = this.criarQuery(filter);
        return query.getResultList();
    }

    /**
     * With distinct set, each item is counted once through COUNT(DISTINCT); otherwise every result
     * row counts. Only joins the predicates add can produce more rows than items. COUNT always
     * returns one row, so getSingleResult does not throw for an empty result.
     */
    @Override
    public long count(final PropostaItemFilter filter, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<PropostaItem> root = criteria.from(PropostaItem.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(buildPredicates(filter, builder, root));
        final TypedQuery<Long> query = manager.createQuery(criteria);
        return query.getSingleResult();
    }

    /**
     * No select call is made, so the query returns the root PropostaItem entities.
     */
    private TypedQuery<PropostaItem> criarQuery(final PropostaItemFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<PropostaItem> criteria = builder.createQuery(PropostaItem.class);
        final Root<PropostaItem> root = criteria.from(PropostaItem.class);

        criteria.where(
                buildPredicates(filter, builder, root)
        );

        return manager.createQuery(criteria);
    }

    /**
     * Selects only item ids, grouped by id so that each id appears once.
     */
    private TypedQuery<Integer> criarQueryId(final PropostaItemFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<PropostaItem> root = criteria.from(PropostaItem.class);

        criteria.select(root.get(PropostaItem_.id));
        criteria.where(
                buildPredicates(filter, builder, root)
        );
        criteria.groupBy(root.get(PropostaItem_.id));

        return manager.createQuery(criteria);
    }

    /**
     * A null filter gives an empty array, which leaves the WHERE clause without conditions, so
     * every item matches. Otherwise the predicates that PropostaItemPredicate collects are passed
     * to where, which ANDs them.
     */
    private Predicate[] buildPredicates(final PropostaItemFilter filter, final CriteriaBuilder builder, final Root<PropostaItem> root) {
        if (filter == null) {
            return new Predicate[0];
        }

        final List<Predicate> predicates = new LinkedList<>();
        PropostaItemPredicate.build(predicates, builder, root, filter);

        return predicates.toArray(Predicate[]::new);
    }

}
