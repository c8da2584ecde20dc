/*
 * Turns a TransportadoraFilter into JPA Criteria predicates and appends them to a list the caller
 * owns. The caller combines that list; the repository implementation passes it to where, which
 * ANDs the predicates. Scalar fields become either equality tests or upper-cased LIKE tests. One
 * of two flag restrictions is added on every call that gets past the null check. Nested filters
 * for related entities are handed to those entities' own predicate builders, each over a join
 * obtained through SqlUtil.getOrCreateJoin. Nothing is returned; the result is the mutated list.
 */
package com.talmevel.plataforma.repository.transportadora;

import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Transportadora_;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TransportadoraPredicate {

	private TransportadoraPredicate() {

	}

	/**
	 * Appends predicates for every filter field that is set; fields left unset add no restriction.
	 */
	public static void build(final List<Predicate> predicates,
							 final CriteriaBuilder builder,
							 final From<?, Transportadora> from,
							 final TransportadoraFilter filter) {
		// If any argument is null the method returns without adding anything, so the caller gets
		// no restriction rather than an exception.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}
		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(Transportadora_.id), filter.getId()));
		}
		if (filter.getId_SA4010() != null) {
			predicates.add(builder.equal(from.get(Transportadora_.id_SA4010), filter.getId_SA4010()));
		}
		// Text filters that are null, empty or whitespace are skipped; otherwise the column is
		// upper-cased and compared with LIKE against the pattern returned by
		// SqlUtil.wrapWithPercentAndNormalizeUpperCase.
		if (StringUtils.isNotBlank(filter.getNomeReduzido())) {
			predicates.add(builder.like(
				builder.upper(from.get(Transportadora_.nomeReduzido)),
				SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeReduzido())
			));
		}
		if (StringUtils.isNotBlank(filter.getNome())) {
			predicates.add(builder.like(
				builder.upper(from.get(Transportadora_.nome)),
				SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())
			));
		}
		// codigo_SA4010 has both a LIKE variant and an exact variant below; if both are set, both
		// predicates are added and must hold together.
		if (StringUtils.isNotBlank(filter.getCodigo_SA4010())) {
			predicates.add(builder.like(
				builder.upper(from.get(Transportadora_.codigo_SA4010)),
				SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_SA4010())
			));
		}
		// Unlike the LIKE filters, neither side is upper-cased here, so the value is compared as
		// given.
		if (StringUtils.isNotBlank(filter.getCodigo_SA4010Equals())) {
			predicates.add(builder.equal(from.get(Transportadora_.codigo_SA4010), filter.getCodigo_SA4010Equals()));
		}
		if (StringUtils.isNotBlank(filter.getCnpj())) {
			predicates.add(builder.like(
				builder.upper(from.get(Transportadora_.cnpj)),
				SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCnpj())
			));
		}
		if (StringUtils.isNotBlank(filter.getInscricaoEstadual())) {
			predicates.add(builder.like(
				builder.upper(from.get(Transportadora_.inscricaoEstadual)),
				SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getInscricaoEstadual())
			));
		}
		if (StringUtils.isNotBlank(filter.getDoca())) {
			predicates.add(builder.like(
				builder.upper(from.get(Transportadora_.doca)),
				SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDoca())
			));
		}
		// A Boolean rather than boolean, so null means no restriction and true or false selects
		// blocked or unblocked rows.
		if (filter.getBloqueado() != null) {
			predicates.add(builder.equal(from.get(Transportadora_.bloqueado), filter.getBloqueado()));
		}
		// Sync mode selects records not yet synced; otherwise only records not marked for deletion
		if (filter.isSyncTotvs()) {
			// coalesce treats a NULL column as false, so rows whose syncTotvs was never set count
			// as not synced; a plain equality with NULL would be unknown and drop them.
			predicates.add(builder.equal(
				builder.coalesce(from.get(Transportadora_.syncTotvs), false),
				false
			));
		} else {
			// The same NULL-as-false rule applies to deletar; in sync mode this branch is skipped,
			// so rows marked for deletion are not excluded then.
			predicates.add(builder.equal(
				builder.coalesce(from.get(Transportadora_.deletar), false),
				false
			));
		}
		// Each nested filter is applied only when it is non-null and has at least one field set,
		// so an empty nested filter adds no join. A join over a collection such as pedidos can
		// yield one row per matching child.
		if (filter.getPedidos() != null && filter.getPedidos().isNotAllFieldsNull()) {
			PedidoPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(from, Transportadora_.pedidos),
				filter.getPedidos()
			);
		}
		if (filter.getOrcamentos() != null && filter.getOrcamentos().isNotAllFieldsNull()) {
			OrcamentoPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(from, Transportadora_.orcamentos),
				filter.getOrcamentos()
			);
		}
		if (filter.getPreNota() != null && filter.getPreNota().isNotAllFieldsNull()) {
			PreNotaPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(from, Transportadora_.preNotas),
				filter.getPreNota()
			);
		}
		if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {
			UsuarioPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(from, Transportadora_.usuario),
				filter.getUsuario()
			);
		}
		if (filter.getClientes() != null && filter.getClientes().isNotAllFieldsNull()) {
			ClientePredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(from, Transportadora_.clientes),
				filter.getClientes()
			);
		}
		if (filter.getPropostas() != null && filter.getPropostas().isNotAllFieldsNull()) {
			PropostaPredicate.build(
				predicates,
				builder,
				SqlUtil.getOrCreateJoin(from, Transportadora_.propostas),
				filter.getPropostas()
			);
		}
	}
}
