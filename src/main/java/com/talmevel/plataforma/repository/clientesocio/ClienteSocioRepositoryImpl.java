/*
 * Runs ClienteSocio queries with the JPA Criteria API. Every query builds its WHERE clause through
 * criarRestricoes, which delegates to ClienteSocioPredicate, so lookups, lists, pages and counts
 * all filter the same way. The paged findAll runs one query for the page content and a separate
 * count for the total.
 */
package com.talmevel.plataforma.repository.clientesocio;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.filter.ClienteSocioFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ClienteSocioRepositoryImpl implements ClienteSocioRepositoryQuery {

	@PersistenceContext
	private EntityManager manager;

	@Override
	public Optional<ClienteSocio> findByIdZ04010(final Integer id) {
		if (id == null) {
			return Optional.empty();
		}

		// Builds a filter that holds only id_Z04010 and reuses findOne, so the same single-result
		// rules apply.
		ClienteSocioFilter filtro = new ClienteSocioFilter();
		filtro.setId_Z04010(id);
		return findOne(filtro);
	}

	@Override
	public Optional<ClienteSocio> findOne(final ClienteSocioFilter filter) {
		// getSingleResult throws when several rows match; when no row matches the Optional is empty.
		TypedQuery<ClienteSocio> query = criarQuery(filter);
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Page<ClienteSocio> findAll(final ClienteSocioFilter filter, final Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<ClienteSocio> criteria = builder.createQuery(ClienteSocio.class);
		Root<ClienteSocio> root = criteria.from(ClienteSocio.class);

		criteria.where(criarRestricoes(filter, builder, root));

		TypedQuery<ClienteSocio> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// The total comes from count(filter), which gets the same filter, so PageImpl can report
		// the number of pages; the two queries run separately.
		return new PageImpl<>(query.getResultList(), pageable, count(filter));
	}

	@Override
	public List<ClienteSocio> findAll(final ClienteSocioFilter filter) {
		TypedQuery<ClienteSocio> query = criarQuery(filter);
		return query.getResultList();
	}

	private TypedQuery<ClienteSocio> criarQuery(final ClienteSocioFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<ClienteSocio> criteria = builder.createQuery(ClienteSocio.class);
		final Root<ClienteSocio> root = criteria.from(ClienteSocio.class);

		criteria.where(criarRestricoes(filtro, builder, root));

		return manager.createQuery(criteria);
	}

	@Override
	public long count(final ClienteSocioFilter filtro, final boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<ClienteSocio> root = criteria.from(ClienteSocio.class);

		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		criteria.where(criarRestricoes(filtro, builder, root));

		return manager.createQuery(criteria).getSingleResult();
	}

	private Predicate[] criarRestricoes(final ClienteSocioFilter filtro, final CriteriaBuilder builder, final Root<ClienteSocio> root) {
		// A null filter yields no predicates, and where() with an empty array leaves the query
		// unrestricted, so every row is returned or counted.
		if (filtro == null) {
			return new Predicate[0];
		}

		final List<Predicate> predicates = new LinkedList<>();
		ClienteSocioPredicate.build(predicates, builder, root, filtro);
		// where(Predicate...) ANDs the collected predicates, so an empty filter also means no
		// restriction.
		return predicates.toArray(Predicate[]::new);
	}
}
