/*
 * Runs the custom item queries with the JPA Criteria API. Each query builds its where clause
 * through criarRestricoes, which hands the filter to NotaFiscalSaidaItemPredicate, so every method
 * filters the same way. Paged methods run a second query through count or contarGruposProdutoPreco
 * to fill in the page total. The list methods project rows straight into DTOs, inner-joining
 * product, note and the note's client, and two of them share saldoExpression for the free balance.
 * verificarFetch decides the fetch joins for full entities.
 */
package com.talmevel.plataforma.repository.notafiscalsaidaitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.NotaItemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemProdutoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem_;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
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
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class NotaFiscalSaidaItemRepositoryImpl implements NotaFiscalSaidaItemRepositoryQuery {
  /**
   * Entity manager injected by the container; every query here is created from it.
   */
  @PersistenceContext
  private EntityManager manager;

  /**
   * Returns matching ids, each once because criarQueryId groups by id.
   */
  @Override
  public List<Integer> findAllIds(final NotaFiscalSaidaItemFilter filtro) {
    final TypedQuery<Integer> query = criarQueryId(filtro);
    return query == null ? Collections.emptyList() : query.getResultList();
  }

  @Override
  public Optional<NotaFiscalSaidaItem> buscarParaPreNota(final NotaFiscalSaidaItemFilter filtro) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();

    final CriteriaQuery<NotaFiscalSaidaItem> criteria = builder.createQuery(NotaFiscalSaidaItem.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);
    // The inner join keeps only items that have a note. The newest by dataEmissao comes first and
    // only that row is read, giving an empty Optional when nothing matches.
    root.join(NotaFiscalSaidaItem_.nota, JoinType.INNER);

    criteria.where(criarRestricoes(filtro, builder, root));
    criteria.orderBy(builder.desc(root.get(NotaFiscalSaidaItem_.dataEmissao)));

    final TypedQuery<NotaFiscalSaidaItem> query = manager.createQuery(criteria);
    query.setMaxResults(1);
    return query.getResultStream().findFirst();
  }

  @Override
  public BigDecimal menorPrecoVenda(final NotaFiscalSaidaItemFilter filtro) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();

    final CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);

    // MIN over the filtered rows' precoVenda; when the query throws one of the caught exceptions,
    // the error is logged and ZERO_SCALE_DEFAULT is returned instead.
    criteria.select(builder.min(root.get(NotaFiscalSaidaItem_.precoVenda)));
    criteria.where(criarRestricoes(filtro, builder, root));

    final TypedQuery<BigDecimal> query = manager.createQuery(criteria);

    try {
      return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
    } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException e) {
      LogUtil.consoleError(e);
    }

    return CalculadoraConst.ZERO_SCALE_DEFAULT;
  }

  @Override
  public Optional<NotaFiscalSaidaItem> findOne(final NotaFiscalSaidaItemFilter filter) {
    // getSingleResult throws when zero or several rows match; both cases give an empty Optional.
    final TypedQuery<NotaFiscalSaidaItem> query = criarQuery(filter);
    try {
      return Optional.ofNullable(query.getSingleResult());
    } catch (final NoResultException | NonUniqueResultException e) {
      return Optional.empty();
    }
  }

  @Override
  public Page<NotaFiscalSaidaItem> findAll(final NotaFiscalSaidaItemFilter filter, final Pageable pageable) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();

    final CriteriaQuery<NotaFiscalSaidaItem> criteria = builder.createQuery(NotaFiscalSaidaItem.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);

    // Fetch joins load note and product together with the items on this page; the total comes from
    // count, a separate query without fetches or paging.
    verificarFetch(root, filter);

    criteria.where(criarRestricoes(filter, builder, root));

    final TypedQuery<NotaFiscalSaidaItem> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

    return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
  }

  @Override
  public Page<NotaItemCabecalhoListDTO> filtrarComCabecalho(final NotaFiscalSaidaItemFilter filtro,
      final Pageable pageable) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();

    final CriteriaQuery<NotaItemCabecalhoListDTO> criteria =
        builder.createQuery(NotaItemCabecalhoListDTO.class);

    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);

    // Inner joins drop items lacking a product or a note, and the client join drops notes without
    // a client, even though no client column is selected.
    final Join<NotaFiscalSaidaItem, Produto> produto = root.join(NotaFiscalSaidaItem_.produto, JoinType.INNER);
    final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nota = root.join(NotaFiscalSaidaItem_.nota, JoinType.INNER);
    nota.join(NotaFiscalSaida_.cliente, JoinType.INNER);

    // Arguments go to the DTO constructor by position, so their order and types must match it; the
    // last one is the free balance from saldoExpression.
    criteria.select(builder.construct(NotaItemCabecalhoListDTO.class,
        root.get(NotaFiscalSaidaItem_.id),
        root.get(NotaFiscalSaidaItem_.item),
        produto.get(Produto_.id),
        produto.get(Produto_.codigo_SB1010),
        produto.get(Produto_.descricao),
        produto.get(Produto_.codigoNCM),
        produto.get(Produto_.codigoBarras),
        root.get(NotaFiscalSaidaItem_.quantidade),
        saldoExpression(builder, root))
    ).distinct(filtro.isDistinct());

    criteria.where(criarRestricoes(filtro, builder, root));
    criteria.orderBy(builder.asc(root.get(NotaFiscalSaidaItem_.item)));

    final TypedQuery<NotaItemCabecalhoListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria),
        pageable);

    // With distinct set, the total counts distinct item rows through countDistinct.
    return new PageImpl<>(query.getResultList(), pageable, count(filtro, filtro.isDistinct()));
  }

  @Override
  public Page<NotaItemProdutoListDTO> filtrarProdutos(final NotaFiscalSaidaItemFilter filtro,
      final Pageable pageable) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();

    final CriteriaQuery<NotaItemProdutoListDTO> criteria =
        builder.createQuery(NotaItemProdutoListDTO.class);

    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);

    final Join<NotaFiscalSaidaItem, Produto> produto = root.join(NotaFiscalSaidaItem_.produto, JoinType.INNER);
    final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nota = root.join(NotaFiscalSaidaItem_.nota, JoinType.INNER);
    nota.join(NotaFiscalSaida_.cliente, JoinType.INNER);

    // Only product columns and the sale price are selected, so a product sold at one price shows
    // up once per item unless distinct grouping is on.
    criteria.select(builder.construct(NotaItemProdutoListDTO.class,
        produto.get(Produto_.id),
        produto.get(Produto_.codigo_SB1010),
        produto.get(Produto_.descricao),
        produto.get(Produto_.codigoNCM),
        produto.get(Produto_.codigoBarras),
        root.get(NotaFiscalSaidaItem_.precoVenda))
    );

    criteria.where(criarRestricoes(filtro, builder, root));

    // Grouping by every selected column makes each product and price pair appear once; the total
    // then counts those groups.
    if (filtro.isDistinct()) {
      criteria.groupBy(produto.get(Produto_.id),
          produto.get(Produto_.codigo_SB1010),
          produto.get(Produto_.descricao),
          produto.get(Produto_.codigoNCM),
          produto.get(Produto_.codigoBarras),
          root.get("precoVenda"));
    }

    final TypedQuery<NotaItemProdutoListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria),
        pageable);

    // Without distinct every matching item is a row, so the plain count fits; with grouping the
    // total is the number of groups.
    return new PageImpl<>(query.getResultList(), pageable,
        filtro.isDistinct() ? contarGruposProdutoPreco(filtro, builder) : count(filtro, false));
  }

  /**
   * Counts product and price groups by running a grouped count and taking the number of result
   * rows, one per group. For items (product 1, 10.00), (product 1, 10.00) and (product 2, 5.00)
   * the query yields two rows, so the total is 2. It repeats the joins and grouping of
   * filtrarProdutos to cover the same rows.
   */
  private long contarGruposProdutoPreco(final NotaFiscalSaidaItemFilter filtro, final CriteriaBuilder builder) {
    final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);
    final Join<NotaFiscalSaidaItem, Produto> produto = root.join(NotaFiscalSaidaItem_.produto, JoinType.INNER);
    final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nota = root.join(NotaFiscalSaidaItem_.nota, JoinType.INNER);
    nota.join(NotaFiscalSaida_.cliente, JoinType.INNER);
    criteria.select(builder.count(root));
    criteria.where(criarRestricoes(filtro, builder, root));
    criteria.groupBy(produto.get(Produto_.id),
        produto.get(Produto_.codigo_SB1010),
        produto.get(Produto_.descricao),
        produto.get(Produto_.codigoNCM),
        produto.get(Produto_.codigoBarras),
        root.get(NotaFiscalSaidaItem_.precoVenda));
    return manager.createQuery(criteria).getResultList().size();
  }

  @Override
  public List<NotaItemTrocaListDTO> listarTrocas(final NotaFiscalSaidaItemFilter filtro) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();

    final CriteriaQuery<NotaItemTrocaListDTO> criteria =
        builder.createQuery(NotaItemTrocaListDTO.class);

    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);

    final Join<NotaFiscalSaidaItem, Produto> produto = root.join(NotaFiscalSaidaItem_.produto, JoinType.INNER);
    final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nota = root.join(NotaFiscalSaidaItem_.nota, JoinType.INNER);
    nota.join(NotaFiscalSaida_.cliente, JoinType.INNER);

    // The final literal 0 fills the DTO's last constructor argument with a constant.
    criteria.select(builder.construct(NotaItemTrocaListDTO.class,
        root.get(NotaFiscalSaidaItem_.id),
        root.get(NotaFiscalSaidaItem_.item),
        produto.get(Produto_.id),
        produto.get(Produto_.codigo_SB1010),
        produto.get(Produto_.descricao),
        produto.get(Produto_.codigoNCM),
        produto.get(Produto_.codigoBarras),
        nota.get(NotaFiscalSaida_.numero),
        root.get(NotaFiscalSaidaItem_.quantidade),
        saldoExpression(builder, root),
        builder.literal(0))
    ).distinct(filtro.isDistinct());

    criteria.where(criarRestricoes(filtro, builder, root));
    // Cheapest items come first, and within one price the highest note number comes first; the
    // whole list is returned without paging.
    criteria.orderBy(builder.asc(root.get(NotaFiscalSaidaItem_.precoVenda)),
        builder.desc(nota.get(NotaFiscalSaida_.numero)));

    final TypedQuery<NotaItemTrocaListDTO> query = manager.createQuery(criteria);

    return query.getResultList();
  }

  @Override
  public List<NotaFiscalSaidaItem> findAll(final NotaFiscalSaidaItemFilter filter) {
    final TypedQuery<NotaFiscalSaidaItem> query = criarQuery(filter);
    return query.getResultList();
  }

  /**
   * Grouping by id returns each id once, even when a sub-filter joins the pre-note items and one
   * item pairs with several rows.
   */
  private TypedQuery<Integer> criarQueryId(final NotaFiscalSaidaItemFilter filtro) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);
    criteria.select(root.get(NotaFiscalSaidaItem_.id));
    criteria.where(criarRestricoes(filtro, builder, root));
    criteria.groupBy(root.get(NotaFiscalSaidaItem_.id));
    return manager.createQuery(criteria);
  }

  /**
   * Builds the entity query shared by findOne and the unpaged findAll, with the same fetch rules
   * as the paged findAll.
   */
  private TypedQuery<NotaFiscalSaidaItem> criarQuery(final NotaFiscalSaidaItemFilter filtro) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<NotaFiscalSaidaItem> criteria = builder.createQuery(NotaFiscalSaidaItem.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);
    verificarFetch(root, filtro);
    criteria.where(criarRestricoes(filtro, builder, root));
    return manager.createQuery(criteria);
  }

  private void verificarFetch(final Root<NotaFiscalSaidaItem> root, final NotaFiscalSaidaItemFilter filtro) {
    if (filtro == null) {
      return;
    }

    // A note sub-filter, even an empty one, or fetchAll makes the note load with the item; as an
    // inner fetch it also drops items without a note. The product fetch below follows the same
    // rule.
    if ((filtro.getNota() != null) || filtro.isFetchAll()) {
      root.fetch(NotaFiscalSaidaItem_.nota, JoinType.INNER);
    }

    if ((filtro.getProduto() != null) || filtro.isFetchAll()) {
      root.fetch(NotaFiscalSaidaItem_.produto, JoinType.INNER);
    }
  }

  @Override
  public long count(final NotaFiscalSaidaItemFilter filtro, final boolean distinct) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    final Root<NotaFiscalSaidaItem> root = criteria.from(NotaFiscalSaidaItem.class);

    // countDistinct counts each item once even if joins made by the predicates repeat it; count
    // counts joined rows.
    if (distinct) {
      criteria.select(builder.countDistinct(root));
    } else {
      criteria.select(builder.count(root));
    }

    criteria.where(criarRestricoes(filtro, builder, root));
    return manager.createQuery(criteria).getSingleResult();
  }

  private Predicate[] criarRestricoes(final NotaFiscalSaidaItemFilter filtro,
      final CriteriaBuilder builder, final Root<NotaFiscalSaidaItem> root) {
    // A null filter yields no predicates, so the where clause restricts nothing and every row
    // matches.
    if (filtro == null) {
      return new Predicate[0];
    }

    final List<Predicate> predicates = new LinkedList<>();
    NotaFiscalSaidaItemPredicate.build(predicates, builder, root, filtro);
    return predicates.toArray(Predicate[]::new);
  }

  /**
   * Free balance as a SQL expression: quantity minus the sum of returned and committed quantities,
   * with nulls as 0. Quantity 10, returned null and committed 3 give 10 - (0 + 3) = 7.
   * NotaFiscalSaidaItemPredicate filters on the same formula.
   */
  private Expression<Integer> saldoExpression(final CriteriaBuilder builder,
      final Root<NotaFiscalSaidaItem> root) {
    return builder.diff(builder.coalesce(root.get(NotaFiscalSaidaItem_.quantidade), 0),
        builder.sum(builder.coalesce(root.get(NotaFiscalSaidaItem_.quantidadeDevolucao), 0),
            builder.coalesce(root.get(NotaFiscalSaidaItem_.quantidadeEmpenhada), 0)));
  }
}
