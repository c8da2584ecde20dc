/*
 * Turns a ClienteTituloReceberFilter into JPA Criteria predicates and appends them to a list that
 * the caller owns and ANDs into a query. Each filter field adds a predicate only when it is set,
 * so an empty filter adds none. The status and boleto-status fields merge several rules into
 * single OR predicates. The nested cliente and banco filters are applied through joins by
 * delegating to ClientePredicate and BancoPredicate, whose predicates go into the same list.
 */
package com.talmevel.plataforma.repository.clientetituloreceber;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.constants.entity.ClienteTituloReceberConst;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.ClienteTituloReceber_;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.repository.banco.BancoPredicate;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class ClienteTituloReceberPredicate {

	private ClienteTituloReceberPredicate() {
	}

	public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ClienteTituloReceber> from,
			ClienteTituloReceberFilter filter) {

		// A null argument adds nothing rather than failing.
		if (predicates == null || builder == null || from == null || filter == null) {
			return;
		}

		if (filter.isIgnoreDeleted()) {
			// A null deletado counts as false, so rows that were never marked are kept when
			// deleted ones are ignored.
			var deletadoCoalesce = builder.coalesce(from.get(ClienteTituloReceber_.deletado), false);
			predicates.add(builder.equal(deletadoCoalesce, false));
		}

		if (filter.getEnviarFormulario() != null) {
			// Because of the same coalesce, asking for false also returns rows whose
			// enviarFormulario is null, while asking for true leaves them out.
			var enviarFormularioCoalesce = builder.coalesce(from.get(ClienteTituloReceber_.enviarFormulario), false);
			predicates.add(builder.equal(enviarFormularioCoalesce, filter.getEnviarFormulario()));
		}

		if (filter.getId() != null) {
			predicates.add(builder.equal(from.get(ClienteTituloReceber_.id), filter.getId()));
		}
		if (filter.getId_SE1010() != null) {
			predicates.add(builder.equal(from.get(ClienteTituloReceber_.id_SE1010), filter.getId_SE1010()));
		}
		if (StringUtils.isNotBlank(filter.getNumero())) {
			// Numero and parcela are LIKE matches on the upper-cased column, with the input
			// prepared by SqlUtil.wrapWithPercentAndNormalizeUpperCase, unlike the exact id and
			// date matches around them.
			predicates.add(builder.like(builder.upper(from.get(ClienteTituloReceber_.numero)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumero())));
		}
		if (StringUtils.isNotBlank(filter.getParcela())) {
			predicates.add(builder.like(builder.upper(from.get(ClienteTituloReceber_.parcela)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getParcela())));
		}
		if (filter.getTipo() != null) {
			predicates.add(builder.equal(from.get(ClienteTituloReceber_.tipo), filter.getTipo()));
		}
		if (filter.getDataEmissao() != null) {
			predicates.add(builder.equal(from.get(ClienteTituloReceber_.dataEmissao), filter.getDataEmissao()));
		}
		if (filter.getDataVencimentoReal() != null) {
			predicates.add(builder.equal(from.get(ClienteTituloReceber_.dataVencimentoReal), filter.getDataVencimentoReal()));
		}
		if (filter.getDataVencimentoRealMenorIgual() != null) {
			// Both bounds are inclusive, so a title due exactly on the given date passes.
			predicates.add(builder.lessThanOrEqualTo(from.get(ClienteTituloReceber_.dataVencimentoReal), filter.getDataVencimentoRealMenorIgual()));
		}
		if (filter.getDataEmissaoMaiorIgual() != null) {
			predicates.add(builder.greaterThanOrEqualTo(from.get(ClienteTituloReceber_.dataEmissao), filter.getDataEmissaoMaiorIgual()));
		}
		if (filter.getDataUltimaAlteracaoMaiorIgual() != null) {
			predicates.add(builder.greaterThanOrEqualTo(from.get(Auditoria_.dataUltimaAlteracao), filter.getDataUltimaAlteracaoMaiorIgual()));
		}

		if (filter.isComSaldo()) {
			// The comparison is strictly greater than zero, so a title whose saldo equals zero is
			// left out.
			predicates.add(builder.greaterThan(from.get(ClienteTituloReceber_.saldo), CalculadoraConst.ZERO_SCALE_DEFAULT));
		}
		if (EmptyUtil.isNotEmpty(filter.getTiposDiferentes())) {
			// In SQL, NOT IN is unknown for a null tipo, so titles without a tipo are also
			// excluded here.
			predicates.add(builder.not(from.get(ClienteTituloReceber_.tipo).in(filter.getTiposDiferentes())));
		}
		if (EmptyUtil.isNotEmpty(filter.getTiposIguais())) {
			predicates.add(from.get(ClienteTituloReceber_.tipo).in(filter.getTiposIguais()));
		}

		if (EmptyUtil.isNotEmpty(filter.getTiposStatus())) {
			// VENCIDO is an open title whose due date passed more than 3 days ago
			Predicate vencido = null;
			// VENCIDO is taken out of a copy, so the caller's filter builds the same query when
			// reused, as for the page and its count.
			final Set<ClienteTituloReceberStatusType> tiposStatus = new HashSet<>(filter.getTiposStatus());
			// remove returns true only when VENCIDO was requested, and only that case builds the
			// overdue predicate.
			if (tiposStatus.remove(ClienteTituloReceberStatusType.VENCIDO)) {
				vencido = builder.and(
						builder.equal(from.get(ClienteTituloReceber_.status), ClienteTituloReceberStatusType.ABERTO),
						builder.lessThan(
								from.get(ClienteTituloReceber_.dataVencimentoReal),
								DataUtil.removeDias(ClienteTituloReceberConst.DIAS_VENCIMENTO)
						));
			}
			// Other requested statuses are ORed with the overdue rule, so VENCIDO combined with
			// LIQUIDADO returns overdue ABERTO titles and all LIQUIDADO titles.
			if (EmptyUtil.isNotEmpty(tiposStatus)) {
				Predicate statusIn = from.get(ClienteTituloReceber_.status).in(tiposStatus);
				predicates.add(vencido == null ? statusIn : builder.or(statusIn, vencido));
			} else if (vencido != null) {
				// Only VENCIDO was requested, so the overdue rule stands alone.
				predicates.add(vencido);
			}
		}

		// When both boleto lists are given, a row passes if its status is outside the excluded
		// list or inside the included list. For example, with excluded {A, B} and included {B},
		// status B passes and status A does not.
		if (EmptyUtil.isAllCollectionsPresent(filter.getStatusBoletoDiferentes(), filter.getStatusBoletoIguais())) {
			// SQL IN and NOT IN both reject a null boletoStatus, so null rows are kept only
			// through this explicit isNull term.
			if (filter.isStatusBoletoNull()) {
				predicates.add(builder.or(
						builder.not(from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoDiferentes())),
						builder.isNull(from.get(ClienteTituloReceber_.boletoStatus)),
						from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoIguais())
				));
			} else {
				predicates.add(builder.or(
						builder.not(from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoDiferentes())),
						from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoIguais())
				));
			}
		} else if (EmptyUtil.isNotEmpty(filter.getStatusBoletoDiferentes())) {
			if (filter.isStatusBoletoNull()) {
				predicates.add(builder.or(
						builder.not(from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoDiferentes())),
						builder.isNull(from.get(ClienteTituloReceber_.boletoStatus))
				));
			} else {
				predicates.add(builder.not(from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoDiferentes())));
			}
		} else if (EmptyUtil.isNotEmpty(filter.getStatusBoletoIguais())) {
			if (filter.isStatusBoletoNull()) {
				predicates.add(builder.or(
						from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoIguais()),
						builder.isNull(from.get(ClienteTituloReceber_.boletoStatus))
				));
			} else {
				predicates.add(from.get(ClienteTituloReceber_.boletoStatus).in(filter.getStatusBoletoIguais()));
			}
		}

		if (EmptyUtil.isNotEmpty(filter.getIdsClientes())) {
			// This writes into the caller's filter: after carregarCliente, the ids go into the
			// nested cliente filter. It must run before the next check, so that the ids alone make
			// that filter count as set.
			filter.carregarCliente();
			filter.getCliente().addIds(filter.getIdsClientes());
		}
		if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
			// The cliente join comes from SqlUtil.getOrCreateJoin, and ClientePredicate adds its
			// predicates to the same list, so they are ANDed with the title's own predicates.
			ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ClienteTituloReceber_.cliente), filter.getCliente());
		}

		if (filter.getBanco() != null && filter.getBanco().isNotAllFieldsNull()) {
			BancoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ClienteTituloReceber_.banco), filter.getBanco());
		}
	}
}
