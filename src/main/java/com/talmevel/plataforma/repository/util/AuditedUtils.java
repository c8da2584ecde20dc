/*
 * Builds Criteria API predicates on the dataCadastro timestamp of any Auditoria-typed entity from
 * one or two PrimeNG-style date filters, and appends them to a list the caller owns.
 * dataCadastroPredicate checks its inputs and asks dataCadastroConstraints for one predicate per
 * filter. When two predicates come back, it joins them into one with AND or OR. At most one
 * predicate is ever appended per call, and none when inputs are missing or no filter has a usable
 * match mode.
 */
package com.talmevel.plataforma.repository.util;

import com.talmevel.plataforma.entity.Auditoria;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.filter.external.PrimeNgFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class AuditedUtils {

    private AuditedUtils() {
    }

    /**
     * dataRight is optional; when given, it is combined with data into one predicate, for example
     * an AFTER filter and a BEFORE filter forming a date range.
     */
    public static void dataCadastroPredicate(List<Predicate> predicates,
                                             CriteriaBuilder cb,
                                             From<?, ? extends Auditoria> from,
                                             PrimeNgFilter data,
                                             PrimeNgFilter dataRight) {

        // A null list, builder, root or first filter adds nothing; a null dataRight on its own
        // only selects the single-filter branch below.
        if (predicates == null || cb == null || from == null || data == null) {
            return;
        }

        if (dataRight != null) {
            Predicate dataLeft = dataCadastroConstraints(data, cb, from);

            Predicate dataFinal = dataCadastroConstraints(dataRight, cb, from);

            // The join operator is read from the first filter only; anything other than "AND",
            // including null, combines with OR. A filter without a usable match mode is skipped.
            if (dataLeft == null || dataFinal == null) {
                if (dataLeft != null || dataFinal != null) {
                    predicates.add(dataLeft != null ? dataLeft : dataFinal);
                }
            } else if ("AND".equalsIgnoreCase(data.getOperator())) {
                predicates.add(cb.and(dataLeft, dataFinal));
            } else {
                predicates.add(cb.or(dataLeft, dataFinal));
            }

        } else {
            Predicate dataFinal = dataCadastroConstraints(data, cb, from);
            if (dataFinal != null) {
                predicates.add(dataFinal);
            }
        }
    }

    /**
     * Returns null for a blank match mode or an unknown one, so callers skip a null result
     * rather than adding it to the list.
     */
    private static Predicate dataCadastroConstraints(final PrimeNgFilter date, final CriteriaBuilder cb, final From<?, ? extends Auditoria> from) {
        // Each filter supplies its own match mode, and both bounds come from its value.
        if (date == null || cb == null || from == null ||StringUtils.isBlank(date.getMatchMode())) {
            return null;
        }

        // Upper-casing and trimming make the match case- and space-insensitive, so " equals "
        // resolves to the EQUALS case.
        String match = date.getMatchMode().toUpperCase().trim();
        return switch (match) {
            // between is inclusive at both ends, so a timestamp equal to the value or to
            // getDatePlusDay() both match.
            case "IS", "EQUALS" -> cb.between(from.get(Auditoria_.dataCadastro), date.getValueAsLocalDateTime(), date.getDatePlusDay());
            // ISNOT uses inclusive comparisons against the same two bounds, so rows sitting
            // exactly on a bound satisfy both IS and ISNOT.
            case "ISNOT" -> cb.or(cb.lessThanOrEqualTo(from.get(Auditoria_.dataCadastro), date.getValueAsLocalDateTime()),
                                  cb.greaterThanOrEqualTo(from.get(Auditoria_.dataCadastro), date.getDatePlusDay()));
            // BEFORE compares against the value itself.
            case "BEFORE" -> cb.lessThanOrEqualTo(from.get(Auditoria_.dataCadastro), date.getValueAsLocalDateTime());
            // AFTER compares against getDatePlusDay(), not the value, so its cut-off differs from
            // BEFORE's.
            case "AFTER" -> cb.greaterThanOrEqualTo(from.get(Auditoria_.dataCadastro), date.getDatePlusDay());
            default -> null;
        };
    }

}
