/*
 * Set fields narrow the match and unset ones are ignored: lists become IN tests, description a
 * LIKE on the upper-cased column, dataFormat an exact test on the trimmed text, and the two
 * updatedAt values an open range. The reserva sub-filter joins to the reservation only when it has
 * a value, and it hands that join to ReservaPredicate.
 */
package com.talmevel.plataforma.repository.queue;

import com.talmevel.plataforma.entity.Queue;
import com.talmevel.plataforma.entity.Queue_;
import com.talmevel.plataforma.filter.QueueFilter;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a QueueFilter into Criteria predicates for Queue, appending them to the
 * caller's list.
 */
public final class QueuePredicate {

    private QueuePredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Queue> from, final QueueFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deleted column counts as not deleted. An explicit deleted value is matched as
        // given.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Queue_.deleted), false), false));
        }

        // Combined with ignoreDeleted, deleted=true adds a second test that no row can pass, so
        // the result is empty; deleted=false just repeats the first test.
        if (filter.getDeleted() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Queue_.deleted), false), filter.getDeleted()));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Queue_.id), filter.getId()));
        }

        // An empty status or process collection is treated like null and adds no IN test.
        if (EmptyUtil.isNotEmpty(filter.getStatus())) {
            predicates.add(from.get(Queue_.status).in(filter.getStatus()));
        }

        if (EmptyUtil.isNotEmpty(filter.getProcess())) {
            predicates.add(from.get(Queue_.process).in(filter.getProcess()));
        }

        if (StringUtils.isNotBlank(filter.getDescription())) {
            predicates.add(builder.like(builder.upper(from.get(Queue_.description)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescription())));
        }

        if (StringUtils.isNotBlank(filter.getDataFormat())) {
            // Neither side is upper-cased here, unlike the description match; only the filter text
            // is trimmed.
            predicates.add(builder.equal(from.get(Queue_.dataFormat), filter.getDataFormat().trim()));
        }

        // Both bounds are exclusive.
        if (filter.getUpdatedAtGT() != null) {
            predicates.add(builder.greaterThan(from.get(Queue_.updatedAt), filter.getUpdatedAtGT()));
        }

        if (filter.getUpdatedAtLT() != null) {
            predicates.add(builder.lessThan(from.get(Queue_.updatedAt), filter.getUpdatedAtLT()));
        }

        // An all-null reserva sub-filter adds no join. ReservaPredicate appends to the same list,
        // so its conditions apply to the joined reservation together with the queue's own.
        if (filter.getReserva() != null && filter.getReserva().isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Queue_.reserva), filter.getReserva());
        }
    }

}
