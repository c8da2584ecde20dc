/*
 * Turns a TagFilter into criteria predicates appended to a list the caller owns; TagRepositoryImpl
 * passes that list to where(), so they are joined with AND. Every filter field is optional and
 * adds its condition only when set. Category and usuario sub-filters go to their own predicate
 * builders over joins from the same From.
 */
package com.talmevel.plataforma.repository.tag;

import com.talmevel.plataforma.entity.Tag;
import com.talmevel.plataforma.entity.Tag_;
import com.talmevel.plataforma.filter.TagFilter;
import com.talmevel.plataforma.repository.tagcategory.TagCategoryPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TagPredicate {

	private TagPredicate() {
	}

	public static void build(
			final List<Predicate> predicates,
			final CriteriaBuilder builder,
			final From<?, Tag> from,
			TagFilter filter) {

		// Any null argument leaves the list untouched.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}

		// Deleted tags are excluded only when ignoreDeleted is set; otherwise they come back along
		// with live ones.
		if (filter.isIgnoreDeleted()) {
			predicates.add(builder.equal(from.get(Tag_.deleted), Boolean.FALSE));
		}

		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(Tag_.id), filter.getId()));
		}

		// The name conditions stack: name equal to "A" together with a nameNotIn containing "A"
		// matches nothing.
		if (StringUtils.isNotBlank(filter.getName())) {
			predicates.add(builder.equal(from.get(Tag_.name), filter.getName()));
		}
		if (StringUtils.isNotBlank(filter.getNameContains())) {
			predicates.add(builder.like(builder.upper(from.get(Tag_.name)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNameContains())));
		}
		if (EmptyUtil.isNotEmpty(filter.getNameIn())) {
			predicates.add(from.get(Tag_.name).in(filter.getNameIn()));
		}

		// Under SQL null rules, a tag whose name is null fails this NOT IN and is left out.
		if (EmptyUtil.isNotEmpty(filter.getNameNotIn())) {
			predicates.add(builder.not(from.get(Tag_.name).in(filter.getNameNotIn())));
		}
		if (StringUtils.isNotBlank(filter.getDescriptionContains())) {
			predicates.add(builder.like(builder.upper(from.get(Tag_.description)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescriptionContains())));
		}
		if (EmptyUtil.isNotEmpty(filter.getSeverityIn())) {
			predicates.add(from.get(Tag_.severity).in(filter.getSeverityIn()));
		}

		if (StringUtils.isNotBlank(filter.getIcon())) {
			predicates.add(builder.equal(from.get(Tag_.icon), filter.getIcon()));
		}
		// systemGenerated is a nullable Boolean: null adds no condition, while TRUE or FALSE
		// restricts to that value.
		if (filter.getSystemGenerated() != null) {
			predicates.add(builder.equal(from.get(Tag_.systemGenerated), filter.getSystemGenerated()));
		}

		// Sub-filters whose fields are all null are skipped, so no join is made for them.
		if (filter.getCategory() != null && filter.getCategory().isNotAllFieldsNull()) {
			TagCategoryPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Tag_.category), filter.getCategory());
		}
		if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {
			UsuarioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Tag_.usuario), filter.getUsuario());
		}

	}
}
