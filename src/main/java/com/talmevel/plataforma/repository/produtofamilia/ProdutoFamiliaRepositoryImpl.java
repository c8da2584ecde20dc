/*
 * Implements the family's custom queries with the JPA Criteria API on the injected EntityManager.
 * Each query method builds its own CriteriaQuery and root and passes the filter through
 * criarRestricoes, which applies ProdutoFamiliaPredicate plus a representative-exclusion rule. As
 * a result, the entity, DTO projection, list and count queries all filter the same way. Paged
 * methods fetch one page through SqlUtil and take the total from a separate count query over the
 * same filter.
 */
package com.talmevel.plataforma.repository.produtofamilia;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaListDto;
import com.talmevel.plataforma.dto.lite.ProdutoFamiliaLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante_;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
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
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ProdutoFamiliaRepositoryImpl implements ProdutoFamiliaRepositoryQuery {

	@PersistenceContext
	private EntityManager manager;

	@Override
	public Optional<ProdutoFamilia> findByCodigoZZF010(String codigo_ZZF010) {

		if (StringUtils.isBlank(codigo_ZZF010)) {
			return Optional.empty();
		}

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<ProdutoFamilia> criteria = builder.createQuery(ProdutoFamilia.class);
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);
		criteria.where(builder.equal(root.get(ProdutoFamilia_.codigo_ZZF010), codigo_ZZF010));

		// Exact match on the code; only several families with the very same code throw
		// NonUniqueResultException.
		try {
			return Optional.ofNullable(manager.createQuery(criteria).getSingleResult());
		} catch (NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Optional<ProdutoFamilia> findByIdZZF010(Integer id_ZZF010) {

		if (id_ZZF010 == null) {
			return Optional.empty();
		}

		ProdutoFamiliaFilter filtro = new ProdutoFamiliaFilter();
		filtro.setId_ZZF010(id_ZZF010);

		// Delegates to findOne, so a duplicate id_ZZF010 raises NonUniqueResultException rather
		// than returning empty.
		return findOne(filtro);
	}

	@Override
	public Optional<ProdutoFamilia> findOne(ProdutoFamiliaFilter filter) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<ProdutoFamilia> criteria = builder.createQuery(ProdutoFamilia.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Where
		criteria.where(criarRestricoes(filter, builder, root));

		TypedQuery<ProdutoFamilia> query = manager.createQuery(criteria);

		// Only the no-row case becomes empty; more than one matching family propagates
		// NonUniqueResultException to the caller.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public ProdutoFamiliaLiteDto filtrarUnicoLite(ProdutoFamiliaFilter filtro) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		// The constructor expression below passes id, codigo_ZZF010, descricao, id_ZZF010 and
		// bloqueado in that order, so ProdutoFamiliaLiteDto needs a constructor with matching
		// parameter types in the same order.
		CriteriaQuery<ProdutoFamiliaLiteDto> criteria = builder.createQuery(ProdutoFamiliaLiteDto.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Construct
		criteria.select(builder.construct(ProdutoFamiliaLiteDto.class,
				root.get(ProdutoFamilia_.id),
				root.get(ProdutoFamilia_.codigo_ZZF010),
				root.get(ProdutoFamilia_.descricao),
				root.get(ProdutoFamilia_.id_ZZF010),
				root.get(ProdutoFamilia_.bloqueado)
		));

		// Where
		criteria.where(criarRestricoes(filtro, builder, root));

		TypedQuery<ProdutoFamiliaLiteDto> query = manager.createQuery(criteria);

		// Unlike findOne, this method logs no row, several rows or a timeout alike and reports
		// each as null, so callers cannot tell these cases apart.
		try {
			return (query == null)
				? null
				: query.getSingleResult();
		} catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return null;
		}
	}

	@Override
	public Page<ProdutoFamilia> findAll(ProdutoFamiliaFilter filter, Pageable pageable) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<ProdutoFamilia> criteria = builder.createQuery(ProdutoFamilia.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Where
		criteria.where(criarRestricoes(filter, builder, root));

		// The page's rows come from the paged query, while the total comes from count(filter), a
		// separate query over the same restrictions; this method sets no orderBy.
		TypedQuery<ProdutoFamilia> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

		return new PageImpl<>(query.getResultList(), pageable, count(filter));
	}

	@Override
	public List<ProdutoFamilia> findAll(ProdutoFamiliaFilter filter) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<ProdutoFamilia> criteria = builder.createQuery(ProdutoFamilia.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Where
		criteria.where(criarRestricoes(filter, builder, root));

		TypedQuery<ProdutoFamilia> query = manager.createQuery(criteria);

		return query.getResultList();
	}

	@Override
	public List<ItemDto> listarItens(ProdutoFamiliaFilter filtro) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		// distinct(true) collapses repeated (id, descricao) pairs that to-many joins added by the
		// filter can produce, and the list is sorted by descricao ascending.
		CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Select
		criteria.select(builder.construct(ItemDto.class,
				root.get(ProdutoFamilia_.id),
				root.get(ProdutoFamilia_.descricao)
		)).distinct(true);

		// Where
		criteria.where(criarRestricoes(filtro, builder, root));

		// Order By
		criteria.orderBy(builder.asc(root.get(ProdutoFamilia_.descricao)));

		TypedQuery<ItemDto> query = manager.createQuery(criteria);

		return query.getResultList();
	}

	@Override
	public Page<ProdutoFamiliaListDto> pesquisar(ProdutoFamiliaFilter filtro, Pageable pageable) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<ProdutoFamiliaListDto> criteria = builder.createQuery(ProdutoFamiliaListDto.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Construct
		criteria.select(builder.construct(ProdutoFamiliaListDto.class,
				root.get(ProdutoFamilia_.id),
				root.get(ProdutoFamilia_.codigo_ZZF010),
				root.get(ProdutoFamilia_.descricao),
				root.get(ProdutoFamilia_.bloqueado)
		));

		// Where
		criteria.where(criarRestricoes(filtro, builder, root));

		// Order By
		criteria.orderBy(builder.asc(root.get(ProdutoFamilia_.descricao)));

		// Rows are sorted by descricao before paging, and the total uses count(filtro), so it
		// reflects the whole filtered set rather than just this page.
		TypedQuery<ProdutoFamiliaListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

		return new PageImpl<>(query.getResultList(), pageable, count(filtro));
	}

	@Override
	public long count(ProdutoFamiliaFilter filter, boolean distinct) {

		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

		// Root
		Root<ProdutoFamilia> root = criteria.from(ProdutoFamilia.class);

		// Joins to representatives, clients or groups can return a family once per matching child
		// row. For example, a family with three matching representatives counts 3 with count but 1
		// with countDistinct.
		if (distinct) {
			criteria.select(builder.countDistinct(root)); // Count Distinct
		} else {
			criteria.select(builder.count(root)); // Count não distinct
		}

		// Where
		criteria.where(criarRestricoes(filter, builder, root));

		// An aggregate with no grouping returns exactly one row, so getSingleResult yields the
		// count, 0 when nothing matches.
		return manager.createQuery(criteria).getSingleResult();
	}

	@SuppressWarnings("Duplicates")
	private Predicate[] criarRestricoes(final ProdutoFamiliaFilter filtro, final CriteriaBuilder builder, final Root<ProdutoFamilia> root) {

		// With no filter the array is empty, and where() with no predicates leaves the query
		// unrestricted, returning every family.
		if (filtro == null) {
			return new Predicate[]{};
		}

		List<Predicate> predicates = new LinkedList<>();
		ProdutoFamiliaPredicate.build(predicates, builder, root, filtro);

		// FamiliaRepresentante
		ProdutoFamiliaRepresentanteFilter familiaRep = filtro.getFamiliaRepresentante();
		if (familiaRep != null) {

			// idRepresentanteNotEquals && bloqueadoNotEquals
			if (familiaRep.getIdRepresentanteNotEquals() != null && Boolean.TRUE.equals(familiaRep.getBloqueadoNotEquals())) {

				// Runs only when a user id is set and bloqueadoNotEquals is TRUE, and it uses the
				// same getOrCreateJoin helper that ProdutoFamiliaPredicate.build uses for
				// representantes.
				SetJoin<ProdutoFamilia, ProdutoFamiliaRepresentante> familiaRepresentanteSetJoin = SqlUtil.getOrCreateJoin(root, ProdutoFamilia_.representantes);

				// The ON clause narrows joined rows to links for that user that are blocked, with
				// a null bloqueado counted as not blocked.
				familiaRepresentanteSetJoin.on(
						builder.equal(
								builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), Boolean.FALSE), Boolean.TRUE), // Somente Bloqueados
						builder.equal(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), familiaRep.getIdRepresentanteNotEquals()) // Lista somente 1 representante
				);

				// Together with the ON clause, this keeps only families without such a blocked
				// link. For user 7, a family with a blocked link to 7 yields idUsuario 7; since 7
				// is not 0, the family is dropped. A family whose joined columns are null gives
				// coalesce 0 and is kept.
				predicates.add(
						// Familia sem nenhum Representante destrincado.
						builder.equal(builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0), 0));

			}

		}

		return predicates.toArray(Predicate[]::new);
	}

}
