/*
 * Turns a TagContextFilter into JPA Criteria predicates and appends them to a list that the caller
 * owns. Each filter field that is set adds one predicate, and a field left unset adds none. A
 * categories sub-filter goes to TagCategoryPredicate over a join on the context's categories. That
 * builder can in turn join to a context or to tags, so one nested filter can spread predicates
 * over several joins, all collected in the same list.
 */
package com.talmevel.plataforma.repository.tagcontext;

import com.talmevel.plataforma.entity.TagContext;
import com.talmevel.plataforma.entity.TagContext_;
import com.talmevel.plataforma.filter.TagContextFilter;
import com.talmevel.plataforma.repository.tagcategory.TagCategoryPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TagContextPredicate {

    private TagContextPredicate() {}

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, TagContext> from, final TagContextFilter filter) {
        // If any argument is null, nothing is appended and no exception is thrown.
        if(predicates == null || builder == null || from == null || filter == null) return;

        // When ignoreDeleted is set, only contexts whose deleted flag is false are kept.
        if(filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(from.get(TagContext_.deleted), false));
        }

        if(filter.getId() != null) {
            predicates.add(builder.equal(from.get(TagContext_.id), filter.getId()));
        }

        if(StringUtils.isNotBlank(filter.getName())) {
            predicates.add(builder.equal(from.get(TagContext_.name), filter.getName()));
        }

        if(StringUtils.isNotBlank(filter.getNameContains())) {
            // Upper-casing the column makes the match case-insensitive on the column side, against
            // the pattern SqlUtil builds from the term.
            predicates.add(builder.like(builder.upper(from.get(TagContext_.name)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNameContains())));
        }

        if(EmptyUtil.isNotEmpty(filter.getNameIn())) {
            predicates.add(from.get(TagContext_.name).in(filter.getNameIn()));
        }

        if(EmptyUtil.isNotEmpty(filter.getNameNotIn())) {
            // Under NOT IN, a context with a NULL name is excluded as well.
            predicates.add(builder.not(from.get(TagContext_.name).in(filter.getNameNotIn())));
        }

        // Join TagCategory
        if(filter.getCategories() != null && filter.getCategories().isNotAllFieldsNull()) {
            // The join is made only when the category sub-filter has some field set. A context
            // then matches when at least one of its joined categories satisfies the sub-filter.
            TagCategoryPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, TagContext_.categories), filter.getCategories());
        }
    }
}
