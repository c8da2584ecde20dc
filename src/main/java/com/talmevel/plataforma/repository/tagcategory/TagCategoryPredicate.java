/*
 * Turns a TagCategoryFilter into JPA Criteria predicates and appends them to a list that the
 * caller owns, for the caller to AND together in a where clause. Each filter field that is set
 * adds one predicate, and a field left unset adds none. Sub-filters for the context and for tags
 * go to TagContextPredicate and TagPredicate, over a join from SqlUtil.getOrCreateJoin, and their
 * predicates land in the same list. TagContextPredicate calls back into this builder for
 * categories, so nested filters are walked level by level.
 */
package com.talmevel.plataforma.repository.tagcategory;

import com.talmevel.plataforma.entity.TagCategory;
import com.talmevel.plataforma.entity.TagCategory_;
import com.talmevel.plataforma.filter.TagCategoryFilter;
import com.talmevel.plataforma.repository.tag.TagPredicate;
import com.talmevel.plataforma.repository.tagcontext.TagContextPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TagCategoryPredicate {

    private TagCategoryPredicate() {}

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, TagCategory> from, final TagCategoryFilter filter) {
        // If any argument is null, nothing is appended and no exception is thrown, so the caller's
        // query is left unrestricted by this builder.
        if(predicates == null || builder == null || from == null || filter == null) return;

        // When ignoreDeleted is set, only categories whose deleted flag is false are kept.
        if(filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(TagCategory_.deleted), false));
        }

        if(filter.getId() != null) {
            predicates.add(builder.equal(from.get(TagCategory_.id), filter.getId()));
        }

        if(StringUtils.isNotBlank(filter.getName())) {
            predicates.add(builder.equal(from.get(TagCategory_.name), filter.getName()));
        }

        if(StringUtils.isNotBlank(filter.getNameContains())) {
            // Upper-casing the column makes the match case-insensitive on the column side, against
            // the pattern SqlUtil builds from the search term.
            predicates.add(builder.like(builder.upper(from.get(TagCategory_.name)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNameContains())));
        }

        if(EmptyUtil.isNotEmpty(filter.getNameIn())) {
            predicates.add(from.get(TagCategory_.name).in(filter.getNameIn()));
        }

        if(EmptyUtil.isNotEmpty(filter.getNameNotIn())) {
            // This is SQL NOT IN, so a category whose name is NULL is excluded too, because NOT
            // applied to an unknown comparison is still unknown.
            predicates.add(builder.not(from.get(TagCategory_.name).in(filter.getNameNotIn())));
        }

        // Join com TagContext
        if(filter.getContext() != null && filter.getContext().isNotAllFieldsNull()) {
            // The isNotAllFieldsNull check keeps an empty sub-filter from adding a join that could
            // drop or repeat rows.
            TagContextPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, TagCategory_.context), filter.getContext());
        }

        // Join com Tag
        if(filter.getTags() != null && filter.getTags().isNotAllFieldsNull()) {
            // Tag predicates go on the joined tag path, so a category matches when at least one of
            // its joined tags satisfies them.
            TagPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, TagCategory_.tags), filter.getTags());
        }
    }
}
