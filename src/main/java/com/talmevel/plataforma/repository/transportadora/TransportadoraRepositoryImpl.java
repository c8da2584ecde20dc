/*
 * Implements the custom Transportadora queries with the JPA Criteria API over an injected
 * EntityManager. Each method builds a fresh query whose WHERE clause comes from criarRestricoes,
 * which delegates to TransportadoraPredicate. As a result, every lookup with a non-null filter
 * shares the same matching rules, including the default exclusion of rows marked for deletion. The
 * paged methods run the page query and then a separate count(filter) with the same filter for the
 * total. The projection methods select only chosen columns into DTO constructors.
 */
package com.talmevel.plataforma.repository.transportadora;

import com.talmevel.plataforma.dto.list.TransportadoraListDto;
import com.talmevel.plataforma.dto.lite.TransportadoraLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Transportadora_;
import com.talmevel.plataforma.filter.TransportadoraFilter;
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
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class TransportadoraRepositoryImpl implements TransportadoraRepositoryQuery {

	@PersistenceContext private EntityManager manager;

	/**
	 * A null id returns empty without querying.
	 */
	@Override
	public Optional<Transportadora> findByIdSA4010(final Integer id_SA4010) {
		if (id_SA4010 == null) {
			return Optional.empty();
		}
		final var filtro = new TransportadoraFilter();
		filtro.setId_SA4010(id_SA4010);
		return findOne(filtro);
	}

	@Override
	public Optional<Transportadora> findByCodigoSA4010(final String codigo_SA4010) {
		if (StringUtils.isBlank(codigo_SA4010)) {
			return Optional.empty();
		}
		final var filtro = new TransportadoraFilter();
		// Uses the exact-match filter field, so only equal codes qualify rather than codes that
		// merely match the LIKE pattern.
		filtro.setCodigo_SA4010Equals(codigo_SA4010);
		return findOne(filtro);
	}

	@Override
	public Optional<Transportadora> findOne(final TransportadoraFilter filter) {
		final var query = criarQuery(filter);
		// getSingleResult throws NoResultException for zero rows, which is mapped to empty;
		// NonUniqueResultException for two or more rows is not caught and propagates.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Page<Transportadora> findAll(final TransportadoraFilter filter, final Pageable pageable) {
		final var builder = manager.getCriteriaBuilder();
		final var criteria = builder.createQuery(Transportadora.class);
		final var root = criteria.from(Transportadora.class);
		
		// The predicate array is passed to where, which combines the predicates with AND.
		final var restricoes = criarRestricoes(filter, builder, root);
		criteria.where(restricoes);

		// SqlUtil.addPageQuery applies the pageable to the query before it runs.
		final var typedQuery = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// The total comes from a second query with the same filter, so it counts all matches, not
		// only this page.
		return new PageImpl<>(typedQuery.getResultList(), pageable, count(filter));
	}

	@Override
	public List<Transportadora> findAll(final TransportadoraFilter filter) {
		final var query = criarQuery(filter);
		return query.getResultList();
	}

	@Override
	public List<ItemDto> listarItens(TransportadoraFilter filtro) {
		final var builder = manager.getCriteriaBuilder();
		final var criteria = builder.createQuery(ItemDto.class);
		final var root = criteria.from(Transportadora.class);
		
		// builder.construct needs an ItemDto constructor taking exactly (id, nomeReduzido) in this
		// order and with these types.
		criteria.select(
			builder.construct(
				ItemDto.class,
				root.get(Transportadora_.id),
				root.get(Transportadora_.nomeReduzido)
			)
		);
		criteria.orderBy(builder.asc(root.get(Transportadora_.nomeReduzido)));
		criteria.where(criarRestricoes(filtro, builder, root));

		var query = manager.createQuery(criteria);
		return query.getResultList();
	}


	@Override
	public Page<TransportadoraListDto> filtrarList(TransportadoraFilter filtro, Pageable pageable) {
		final var builder = manager.getCriteriaBuilder();
		final var criteria = builder.createQuery(TransportadoraListDto.class);
		final var root = criteria.from(Transportadora.class);
		
		// The argument order must match a TransportadoraListDto constructor of (id, nome,
		// nomeReduzido, codigo_SA4010, cnpj).
		criteria.select(
			builder.construct(
				TransportadoraListDto.class,
				root.get(Transportadora_.id),
				root.get(Transportadora_.nome),
				root.get(Transportadora_.nomeReduzido),
				root.get(Transportadora_.codigo_SA4010),
				root.get(Transportadora_.cnpj)
			)
		);
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(builder.asc(root.get(Transportadora_.nomeReduzido)));

		var typedQuery = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(typedQuery.getResultList(), pageable, count(filtro));
	}

	@Override
	public TransportadoraLiteDto lite(final TransportadoraFilter filter) {
		final var builder = manager.getCriteriaBuilder();
		final var criteria = builder.createQuery(TransportadoraLiteDto.class);
		final var root = criteria.from(Transportadora.class);
		
		// The coalesce calls turn NULL text columns into "" and NULL flags into false, so the DTO
		// receives non-null values for those; id, nome, nomeReduzido, tipo, bloqueado and
		// id_SA4010 are passed as stored and may be null.
		criteria.select(
			builder.construct(
				TransportadoraLiteDto.class,
				root.get(Transportadora_.id),
				root.get(Transportadora_.nome),
				root.get(Transportadora_.nomeReduzido),
				builder.coalesce(root.get(Transportadora_.codigo_SA4010), ""),
				builder.coalesce(root.get(Transportadora_.cnpj), ""),
				builder.coalesce(root.get(Transportadora_.inscricaoEstadual), ""),
				builder.coalesce(root.get(Transportadora_.doca), ""),
				root.get(Transportadora_.tipo),
				builder.coalesce(root.get(Transportadora_.emailTroca), ""),
				root.get(Transportadora_.bloqueado),
				root.get(Transportadora_.id_SA4010),
				builder.coalesce(root.get(Transportadora_.syncTotvs), false),
				builder.coalesce(root.get(Transportadora_.deletar), false)
			)
		);
		criteria.where(criarRestricoes(filter, builder, root));

		final var query = manager.createQuery(criteria);

		// No row, several rows, a timeout or a missing transaction are all logged and end in null,
		// so callers cannot tell these cases apart.
		try {
			return query == null ? null : query.getSingleResult();
		} catch (
			NoResultException
			| NonUniqueResultException
			| QueryTimeoutException
			| TransactionRequiredException e
		) {
			LogUtil.consoleError(e);
		}
		return null;
	}

	/**
	 * Shared by findOne and the unpaged findAll; it adds no ordering and no paging.
	 */
	private TypedQuery<Transportadora> criarQuery(final TransportadoraFilter filtro) {
		final var builder = manager.getCriteriaBuilder();
		final var criteria = builder.createQuery(Transportadora.class);
		final var root = criteria.from(Transportadora.class);
		
		criteria.where(criarRestricoes(filtro, builder, root));
		return manager.createQuery(criteria);
	}

	@Override
	public long count(final TransportadoraFilter filter, final boolean distinct) {
		final var builder = manager.getCriteriaBuilder();
		final var criteria = builder.createQuery(Long.class);
		final var root = criteria.from(Transportadora.class);

		// With collection joins from nested filters, one carrier can appear in several joined
		// rows. For example, a carrier matching three pedidos counts 3 with count and 1 with
		// countDistinct.
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		criteria.where(criarRestricoes(filter, builder, root));

		return manager.createQuery(criteria).getSingleResult();
	}

	private Predicate[] criarRestricoes(
		final TransportadoraFilter filtro,
		final CriteriaBuilder builder,
		final Root<Transportadora> root
	) {
		// A null filter yields no predicates, so the query is unrestricted and the default deletar
		// exclusion is not applied either.
		if (filtro == null) {
			return new Predicate[0];
		}
		final List<Predicate> predicates = new LinkedList<>();
		TransportadoraPredicate.build(predicates, builder, root, filtro);
		return predicates.toArray(Predicate[]::new);
	}
}
