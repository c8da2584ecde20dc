/*
 * Implements the custom LaudoItem queries with the JPA Criteria API through the injected
 * EntityManager. Every query starts from a LaudoItem root and takes its where clause from
 * criarRestricoes, which delegates to LaudoItemPredicate, so all methods share one
 * filter-to-predicate mapping. Entity queries may add fetch joins chosen by verificarFetch. The
 * paged methods pair a page from SqlUtil.addPageQuery with a separate count query over the same
 * filter, and the projection methods build DTO or aggregate objects through constructor
 * expressions.
 */
package com.talmevel.plataforma.repository.laudoitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.LaudoItemRowExpansionListDTO;
import com.talmevel.plataforma.entity.LaudoItem;
import com.talmevel.plataforma.entity.LaudoItem_;
import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.entity.LaudoSubItem_;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.PreNotaItem_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.embed.LaudoValores;
import com.talmevel.plataforma.entity.embed.LaudoValores_;
import com.talmevel.plataforma.filter.LaudoItemFilter;
import com.talmevel.plataforma.repository.aggregation.LaudoSomaItensAgg;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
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

public class LaudoItemRepositoryImpl implements LaudoItemRepositoryQuery {
	/**
	 * Container-managed, transaction-scoped EntityManager used to build and run every criteria
	 * query in this class.
	 */
	@PersistenceContext
	private EntityManager manager;
	
	@Override
	public Integer findOneId(final LaudoItemFilter filtro) {
		final TypedQuery<Integer> query = criarQueryId(filtro);
		// Returns null instead of throwing when nothing matches, when several rows match or when
		// the query times out, so callers get the same null in all three cases.
		try {
			return query == null
				? null
				: query.getSingleResult();
		} catch (
			final NoResultException | NonUniqueResultException | QueryTimeoutException ignored) {
			return null;
		}
	}
	
	@Override
	public Optional<LaudoItem> findOne(final LaudoItemFilter filter) {
		final TypedQuery<LaudoItem> query = criarQuery(filter);
		// getSingleResult throws on several results; a missing row gives an empty Optional.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException ignored) {
			return Optional.empty();
		}
	}
	
	@Override
	public Page<LaudoItem> findAll(final LaudoItemFilter filter, final Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<LaudoItem> criteria = builder.createQuery(LaudoItem.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		
		// Fetch joins are added before the where clause is built; count builds its own root and so
		// runs without them.
		verificarFetch(root,
			filter
		);
		
		criteria.where(
			criarRestricoes(
				filter,
				builder,
				root
			)
		);
		
		final TypedQuery<LaudoItem> query = SqlUtil.addPageQuery(
			manager.createQuery(criteria),
			pageable
		);
		
		// The total comes from a separate non-distinct count query over the same filter, run after
		// the page query.
		return new PageImpl<>(
			query.getResultList(),
			pageable,
			count(
				filter,
				false
			)
		);
	}
	
	@Override
	public List<LaudoItem> findAll(final LaudoItemFilter filter) {
		final TypedQuery<LaudoItem> query = criarQuery(filter);
		return query.getResultList();
	}
	
	@Override
	public Page<LaudoItemRowExpansionListDTO> listarRowExpansion(
		final LaudoItemFilter filter, final Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<LaudoItemRowExpansionListDTO> criteria = builder
			.createQuery(LaudoItemRowExpansionListDTO.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		// Inner joins mean only items that have both a pre-nota item and a product are listed.
		final Join<LaudoItem, PreNotaItem> preNotaItem =
			root.join(LaudoItem_.preNotaItem, JoinType.INNER);
		final Join<PreNotaItem, Produto> produto =
			preNotaItem.join(PreNotaItem_.produto, JoinType.INNER);
		// Constructor arguments are positional and must match a LaudoItemRowExpansionListDTO
		// constructor in this order, with the index comments marking each slot. Null quantities
		// become 0 and null money values become CalculadoraConst.ZERO_SCALE_DEFAULT, so slots 5 to
		// 10 never receive nulls.
		criteria.select(builder.construct(LaudoItemRowExpansionListDTO.class, root.get(LaudoItem_.id), // 0
			root.get(LaudoItem_.item), // 1
			produto.get(Produto_.id), // 2
			produto.get(Produto_.codigo_SB1010), // 3
			produto.get(Produto_.descricao), // 4
			// qnt total 5
			builder.coalesce(root.get(LaudoItem_.valores).get(LaudoValores_.quantidadeTotal), 0),
			// qnt apr 6
			builder.coalesce(root.get(LaudoItem_.valores).get(LaudoValores_.quantidadeAprovada), 0),
			// qnt rep 7
			builder.coalesce(root.get(LaudoItem_.valores).get(LaudoValores_.quantidadeReprovada),
				0),
			// vlr Bruto Total 8
			builder.coalesce(root.get(LaudoItem_.valores).get(LaudoValores_.valorBrutoTotal),
				CalculadoraConst.ZERO_SCALE_DEFAULT),
			// vlr Bruto Apr 9
			builder.coalesce(root.get(LaudoItem_.valores).get(LaudoValores_.valorBrutoAprovada),
				CalculadoraConst.ZERO_SCALE_DEFAULT),
			// vlr Bruto Rep 10
			builder.coalesce(root.get(LaudoItem_.valores).get(LaudoValores_.valorBrutoReprovada),
				CalculadoraConst.ZERO_SCALE_DEFAULT)));
		
		criteria.where(criarRestricoes(filter, builder, root));
		
		criteria.orderBy(builder.asc(root.get(LaudoItem_.item)));
		
		final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	}
	
	@Override
	public LaudoSomaItensAgg valoresAprRepSomados(final LaudoItemFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<LaudoSomaItensAgg> criteria = builder
			.createQuery(LaudoSomaItensAgg.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		final Path<LaudoValores> valores = root.get(LaudoItem_.valores);
		// Produces one aggregate row whose arguments are positional for a LaudoSomaItensAgg
		// constructor. Quantities are coalesced to 0 per row before sumAsLong, while the money
		// columns are summed as they are, and SQL SUM skips null values. With no matching row,
		// every sum comes back null.
		criteria.select(builder.construct(LaudoSomaItensAgg.class,
			builder.sumAsLong(builder.coalesce(valores.get(LaudoValores_.quantidadeTotal), 0)),
			// 1
			builder.sumAsLong(builder.coalesce(valores.get(LaudoValores_.quantidadeAprovada), 0)),
			// 2
			builder.sumAsLong(builder.coalesce(valores.get(LaudoValores_.quantidadeReprovada), 0)),
			// 3
			builder.sum(valores.get(LaudoValores_.valorBrutoTotal)),
			// 4
			builder.sum(valores.get(LaudoValores_.valorBrutoAprovada)),
			// 5
			builder.sum(valores.get(LaudoValores_.valorBrutoReprovada))));
		criteria.where(criarRestricoes(filter, builder, root));
		// An aggregate without group by yields exactly one row, even when no item matches.
		return manager.createQuery(criteria).getSingleResult();
	}
	
	@Override
	public long saldoQuantidadeTotal(final LaudoItemFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		final SetJoin<LaudoItem, LaudoSubItem> subItens =
			root.join(LaudoItem_.subItens, JoinType.INNER);
		
		// The deletion check sits in the join's ON clause rather than the where clause, so deleted
		// sub-items are dropped from the join itself.
		subItens.on(builder.equal(
			builder.coalesce(subItens.get(LaudoSubItem_.deletado), false),
			false
		));
		
		// The balance is the item's quantidadeTotal minus the sum of its live sub-items'
		// quantidadeTotal. For example, an item of 10 with live sub-items of 3 and 4 gives 10 - 7
		// = 3.
		criteria.select(
			builder.diff(
				builder.coalesce(
					root.get(LaudoItem_.valores).get(
						LaudoValores_.quantidadeTotal
					),
					0
				).as(Long.class),
				builder.coalesce(
					builder.sumAsLong(
						subItens.get(LaudoSubItem_.valores).get(
							LaudoValores_.quantidadeTotal
						)
					),
					0L
				)
			)
		);
		
		criteria.where(
			criarRestricoes(
				filter,
				builder,
				root
			)
		);
		
		// Grouping by the item's quantidadeTotal lets it appear beside the aggregate in the
		// select, giving one row per distinct total among the matching items.
		criteria.groupBy(root.get(LaudoItem_.valores).get(LaudoValores_.quantidadeTotal));
		
		// With no live sub-item, the inner join yields no row, and the balance falls back to the
		// item's full quantidadeTotal.
		try {
			return manager.createQuery(criteria).getSingleResult();
		} catch (final NoResultException ignored) {
			return quantidadeTotal(filter);
		}
	}
	
	/**
	 * Selects only ids under the filter's restrictions and adds no fetch joins.
	 */
	private TypedQuery<Integer> criarQueryId(final LaudoItemFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		
		criteria.select(root.get(LaudoItem_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		
		return manager.createQuery(criteria);
	}
	
	/**
	 * Fallback for saldoQuantidadeTotal that reads the item's quantidadeTotal directly and maps
	 * null to 0.
	 */
	private long quantidadeTotal(final LaudoItemFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		criteria.select(root.get(LaudoItem_.valores).get(LaudoValores_.quantidadeTotal));
		criteria.where(criarRestricoes(filter, builder, root));
		
		final Integer qntTotal = manager.createQuery(criteria).getSingleResult();
		return qntTotal == null ? 0 : qntTotal;
	}
	
	/**
	 * Entity query used by findOne and the unpaged findAll; a null filter yields no restrictions
	 * and no fetches.
	 */
	private TypedQuery<LaudoItem> criarQuery(
		final LaudoItemFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<LaudoItem> criteria = builder.createQuery(LaudoItem.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		
		verificarFetch(root,
			filtro
		);
		
		criteria.where(criarRestricoes(filtro, builder, root));
		
		return manager.createQuery(criteria);
	}
	
	/**
	 * Fetch-joins laudo and preNotaItem with LEFT joins when their sub-filter is non-null or
	 * fetchAll is set, so the associations load in the same query without dropping items that lack
	 * them. This test is only for null, unlike the isNotAllFieldsNull test the predicates use.
	 */
	private void verificarFetch(final Root<LaudoItem> root, final LaudoItemFilter filtro) {
		if (filtro == null) {
			return;
		}
		if (filtro.getLaudo() != null || filtro.isFetchAll()) {
			root.fetch(LaudoItem_.laudo, JoinType.LEFT);
		}
		if (filtro.getPreNotaItem() != null || filtro.isFetchAll()) {
			root.fetch(LaudoItem_.preNotaItem, JoinType.LEFT);
		}
	}
	
	@Override
	public long count(final LaudoItemFilter filtro, final boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<LaudoItem> root = criteria.from(LaudoItem.class);
		
		// countDistinct counts distinct root entities, which differs from count only when joins
		// added by the predicates repeat a root row.
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		criteria.where(criarRestricoes(filtro, builder, root));
		return manager.createQuery(criteria).getSingleResult();
	}
	
	private Predicate[] criarRestricoes(
		final LaudoItemFilter filtro, final CriteriaBuilder builder,
		final Root<LaudoItem> root) {
		// A null filter gives an empty array, which criteria.where treats as no restriction, so
		// every row matches.
		if (filtro == null) {
			return new Predicate[0];
		}
		final List<Predicate> predicates = new LinkedList<>();
		LaudoItemPredicate.build(
			predicates,
			builder,
			root,
			filtro
		);
		return predicates.toArray(Predicate[]::new);
	}
	
	@Override
	public String toString() {
		return "LaudoItemRepositoryImpl{" +
			"manager=" + manager +
			'}';
	}
}
