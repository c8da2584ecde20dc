/*
 * Runs criteria queries for TabelaPrecoTotvsEdi, with the predicates built from a
 * TabelaPrecoTotvsEdiFilter by TabelaPrecoTotvsEdiPredicate. Each entity query creates a root,
 * adds fetch joins through verificarFetch, then applies the predicates from criarRestricoes.
 * findOne, the DA0010 lookups and the list findAll share criarQuery. The paged findAll repeats
 * those steps and adds paging plus a total from count.
 */
package com.talmevel.plataforma.repository.tabelaprecototvsedi;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class TabelaPrecoTotvsEdiRepositoryImpl implements TabelaPrecoTotvsEdiRepositoryQuery {

	@PersistenceContext
	private EntityManager manager;

	@Override
	public Optional<TabelaPrecoTotvsEdi> findByCodigoDA0010(final String codigo_DA0010) {
		// A blank code returns empty without querying; a non-blank one is matched exactly through
		// Codigo_DA0010Equals, not with LIKE.
		if (StringUtils.isBlank(codigo_DA0010)) {
			return Optional.empty();
		}
		final var filtro = new TabelaPrecoTotvsEdiFilter();
		filtro.setCodigo_DA0010Equals(codigo_DA0010);
		return this.findOne(filtro);
	}

	@Override
	public Optional<TabelaPrecoTotvsEdi> findByIdDA0010(final Integer id_DA0010) {
		if (id_DA0010 == null) {
			return Optional.empty();
		}
		final var filtro = new TabelaPrecoTotvsEdiFilter();
		filtro.setId_DA0010(id_DA0010);
		return this.findOne(filtro);
	}

	@Override
	public Optional<TabelaPrecoTotvsEdi> findOne(final TabelaPrecoTotvsEdiFilter filter) {
		final var query = criarQuery(filter);
		// getSingleResult throws when more than one row matches; no match yields an empty Optional.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Page<TabelaPrecoTotvsEdi> findAll(final TabelaPrecoTotvsEdiFilter filter, final Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<TabelaPrecoTotvsEdi> criteria = builder.createQuery(TabelaPrecoTotvsEdi.class);

		final Root<TabelaPrecoTotvsEdi> root = criteria.from(TabelaPrecoTotvsEdi.class);

		// Fetches go only on queries that select the entity; count leaves them out because it
		// selects a number, not the entity that owns the fetched association.
		verificarFetch(root, filter);

		final Predicate[] predicates = criarRestricoes(filter, builder, root);
		criteria.where(predicates);

		// SqlUtil.addPageQuery applies the Pageable to the query; the total given to PageImpl
		// comes from count(filter) rather than from the size of the fetched page.
		final TypedQuery<TabelaPrecoTotvsEdi> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

		return new PageImpl<>(query.getResultList(), pageable, count(filter));
	}

	@Override
	public List<TabelaPrecoTotvsEdi> findAll(TabelaPrecoTotvsEdiFilter filter) {
		final var query = criarQuery(filter);
		return query.getResultList();
	}

	@Override
	public Long filtrarCont(TabelaPrecoTotvsEdiFilter filtro) {
		// Boxes the result of count(filtro) to meet the Long return type.
		return count(filtro);
	}

	private TypedQuery<TabelaPrecoTotvsEdi> criarQuery(TabelaPrecoTotvsEdiFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<TabelaPrecoTotvsEdi> criteria = builder.createQuery(TabelaPrecoTotvsEdi.class);

		final Root<TabelaPrecoTotvsEdi> root = criteria.from(TabelaPrecoTotvsEdi.class);

		verificarFetch(root, filtro);

		final Predicate[] predicates = criarRestricoes(filtro, builder, root);
		criteria.where(predicates);

		return manager.createQuery(criteria);
	}

	@Override
	public long count(final TabelaPrecoTotvsEdiFilter filter, boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<TabelaPrecoTotvsEdi> root = criteria.from(TabelaPrecoTotvsEdi.class);
		if (distinct) {
			// countDistinct counts each price table once even when a join repeats its row. For
			// example, a table joined to three matching itens counts 3 with count and 1 with
			// countDistinct.
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		criteria.where(criarRestricoes(filter, builder, root));
		return manager.createQuery(criteria).getSingleResult();
	}

	private void verificarFetch(final Root<TabelaPrecoTotvsEdi> root, final TabelaPrecoTotvsEdiFilter filtro) {
		if (filtro == null) {
			return;
		}
		// Only a null representante skips the fetch. A representante sub-filter whose fields are
		// all null still fetches representante and its usuario, even though the predicate builder
		// adds no condition for it.
		if (filtro.getRepresentante() != null) {
			final Fetch<TabelaPrecoTotvsEdi, Representante> representante = root.fetch(TabelaPrecoTotvsEdi_.representante);
			representante.fetch(Representante_.usuario);
		}
	}

	private Predicate[] criarRestricoes(final TabelaPrecoTotvsEdiFilter filtro, final CriteriaBuilder builder, final Root<TabelaPrecoTotvsEdi> root) {

		// A null filter yields no predicates, so the query matches every row, deleted ones
		// included, because the deleted check lives in the predicate builder.
		if (filtro == null) {
			return new Predicate[0];
		}

		final List<Predicate> predicates = new LinkedList<>();

		TabelaPrecoTotvsEdiPredicate.build(predicates, builder, root, filtro);

		return predicates.toArray(Predicate[]::new);
	}

}
