/*
 * Turns a LaudoDefeitoFilter into JPA Criteria predicates and appends them to a list the caller
 * owns, so any query rooted at or joined to LaudoDefeito can reuse the same filter rules. Each
 * filter field that is set adds one condition, either an equality or an upper-cased LIKE, and
 * fields left null add nothing.
 */
package com.talmevel.plataforma.repository.laudodefeito;

import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.entity.LaudoDefeito_;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class LaudoDefeitoPredicate {

	private LaudoDefeitoPredicate() {
	}

	public static void build(List<Predicate> predicates, final CriteriaBuilder builder,
			From<?, LaudoDefeito> from, LaudoDefeitoFilter filter) {
		// Any null argument turns the call into a no-op. The caller's list comes back unchanged
		// instead of causing an exception.
		if (predicates == null || builder == null || from == null || filter == null) return;
		
		// The coalesce treats a null deletado as false, so rows that were never flagged still pass
		// the not-deleted check.
		if(filter.isIgnoreDeleted())
			predicates.add(builder.equal(builder.coalesce(from.get(LaudoDefeito_.deletado), false), false));

		if (filter.getId() != null)
			predicates.add(builder.equal(from.get(LaudoDefeito_.id), filter.getId()));

		if (filter.getReprovarQuantidade() != null)
			predicates.add(builder.equal(builder.coalesce(from.get(LaudoDefeito_.reprovarQuantidade), false), filter.getReprovarQuantidade()));

		// The exact name takes priority: when both nomeExato and nome are set, only the exact
		// equality is applied. Otherwise nome is matched with LIKE against the upper-cased column,
		// using the pattern SqlUtil builds from the input.
		if (StringUtils.isNotBlank(filter.getNomeExato()))
			predicates.add(builder.equal(from.get(LaudoDefeito_.nome), filter.getNomeExato()));
		else if (StringUtils.isNotBlank(filter.getNome()))
			predicates.add(builder.like(builder.upper(from.get(LaudoDefeito_.nome)),
					SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));

		if (filter.getStatus() != null)
			predicates.add(builder.equal(from.get(LaudoDefeito_.status), filter.getStatus()));
	}

}
