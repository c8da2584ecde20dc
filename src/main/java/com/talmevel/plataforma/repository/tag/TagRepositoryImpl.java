/*
 * Runs criteria queries over Tag, with the predicates built from a TagFilter by TagPredicate and
 * no fetch joins. findOne and the list findAll share criarQuery, and the paged findAll builds the
 * same query and adds paging. count selects a Long over its own root, with the same predicates.
 */
package com.talmevel.plataforma.repository.tag;

import com.talmevel.plataforma.entity.Tag;
import com.talmevel.plataforma.entity.Tag_;
import com.talmevel.plataforma.filter.TagFilter;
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

public class TagRepositoryImpl implements TagRepositoryQuery {

	@PersistenceContext
	private EntityManager manager;

	@Override
	public Optional<Tag> findOne(final TagFilter filter) {
		final TypedQuery<Tag> query = criarQuery(filter);

		// getSingleResult throws on several matches; no match yields an empty Optional.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Page<Tag> findAll(final TagFilter filter, final Pageable pageable) {

		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Tag> criteria = builder.createQuery(Tag.class);

		final Root<Tag> root = criteria.from(Tag.class);

		// The predicates are built against this root, so they must come from the same
		// CriteriaQuery they are applied to.
		final Predicate[] predicates = buildPredicates(filter, builder, root);

		criteria.where(predicates);

		// SqlUtil.addPageQuery applies the Pageable; the total for PageImpl comes from
		// count(filter), not from the size of the fetched page.
		final TypedQuery<Tag> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

		return new PageImpl<>(query.getResultList(), pageable, count(filter));
	}

	@Override
	public List<Tag> findAll(final TagFilter filter) {
		final var query = criarQuery(filter);

		return query.getResultList();
	}

	@Override
	public long count(final TagFilter filter, boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<Tag> root = criteria.from(Tag.class);
		// countDistinct counts each tag once even when joined rows repeat it, while count counts
		// every joined row.
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		criteria.where(buildPredicates(filter, builder, root));
		// An aggregate count with no grouping returns exactly one value, zero when nothing
		// matches, so getSingleResult has a row here.
		return manager.createQuery(criteria).getSingleResult();
	}

	private TypedQuery<Tag> criarQuery(TagFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Tag> criteria = builder.createQuery(Tag.class);
		final Root<Tag> root = criteria.from(Tag.class);

		criteria.where(buildPredicates(filter, builder, root));

		return manager.createQuery(criteria);
	}

	@SuppressWarnings("unused")
	private TypedQuery<Integer> criarQueryId(final TagFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<Tag> root = criteria.from(Tag.class);

		criteria.select(root.get(Tag_.id));
		criteria.where(buildPredicates(filter, builder, root));
		criteria.groupBy(root.get(Tag_.id));
		return manager.createQuery(criteria);
	}

	private Predicate[] buildPredicates(final TagFilter filter, final CriteriaBuilder builder, final Root<Tag> root) {

		// A null filter gives an empty array, so where() applies no condition and every tag,
		// deleted ones included, is returned.
		if (filter == null) {
			return new Predicate[0];
		}
		final List<Predicate> predicates = new LinkedList<>();
		TagPredicate.build(predicates, builder, root, filter);

		return predicates.toArray(Predicate[]::new);
	}

}
