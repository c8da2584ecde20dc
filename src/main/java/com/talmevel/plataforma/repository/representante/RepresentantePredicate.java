/*
 * Turns a RepresentanteFilter into JPA Criteria predicates, appending them to a list the caller
 * owns and later combines. Conditions on the representative's own columns come first. An optional
 * metaKey then folds everything gathered so far into one OR. After that, manager filters recurse
 * into this same builder over a join, and related-entity filters go to their own predicate
 * builders. The method also changes the filter it is given: it clears some criteria and calls
 * idGerenteParaGerente. The local flag canIdUsuario makes sure the idUsuario criterion is added
 * only once, in one of three forms.
 */
package com.talmevel.plataforma.repository.representante;

import static com.talmevel.plataforma.util.SqlUtil.wrapWithPercentAndNormalizeUpperCase;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.lead.LeadPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class RepresentantePredicate {

	private RepresentantePredicate() {
	}

	public @SuppressWarnings("all") static void build(
			List<Predicate> predicates,
			final CriteriaBuilder builder,
			final From<?, Representante> from,
			RepresentanteFilter filter
	) {
		// Any null argument makes the call a no-op: it adds nothing and throws nothing.
		if (predicates == null || builder == null || from == null || filter == null) return;

		boolean canIdUsuario = true;

		if (filter.getIdUsuarioNotEqual() != null) {
			// The coalesce to 0 keeps rows whose idUsuario is null. Without it, NULL <> 5 is
			// unknown in SQL and those rows would drop out; with it, 0 <> 5 is true.
			predicates.add(builder.notEqual(builder.coalesce(from.get(Representante_.idUsuario), 0), filter.getIdUsuarioNotEqual()));
		}

		// Matches a representative whose own user id is the value, or whose regional manager's
		// user id is.
		if (filter.getIdUsuarioOrGerenteRegionalIdUsuario() != null) {
			final Join<Representante, Representante> gerenteJoin = SqlUtil.getOrCreateJoin(from, Representante_.gerenteRegional);
			predicates.add(builder.or(
					builder.equal(from.get(Representante_.idUsuario), filter.getIdUsuarioOrGerenteRegionalIdUsuario()),
					builder.equal(gerenteJoin.get(Representante_.idUsuario), filter.getIdUsuarioOrGerenteRegionalIdUsuario())
			));
		}

		// Three states: null adds no condition, TRUE requires idUsuario to be null, FALSE requires
		// it to be set.
		if (filter.getIdUsuarioNull() != null) {
			if (Boolean.TRUE.equals(filter.getIdUsuarioNull())) {
				predicates.add(builder.isNull(from.get(Representante_.idUsuario)));
			} else {
				predicates.add(builder.isNotNull(from.get(Representante_.idUsuario)));
			}
		}

		// Matches through either path to a manager: the direct gerenteRegional link, or the
		// gerente of the representative's regionalRepresentante.
		if (filter.getIdUsuarioGerenteRegionalOrHierarquia() != null) {
			final Join<Representante, Representante> gerenteRegional = SqlUtil.getOrCreateJoin(from, Representante_.gerenteRegional);
			final Join<Representante, Regional> regionalRepresentante = SqlUtil.getOrCreateJoin(from, Representante_.regionalRepresentante);
			Predicate hierarquia = builder.equal(gerenteRegional.get(Representante_.idUsuario), filter.getIdUsuarioGerenteRegionalOrHierarquia());
			Predicate regional = builder.equal(regionalRepresentante.get(Regional_.gerente).get(Representante_.idUsuario), filter.getIdUsuarioGerenteRegionalOrHierarquia());
			predicates.add(builder.or(hierarquia, regional));
		}

		if (filter.getId_SA3010() != null) {
			predicates.add(builder.equal(from.get(Representante_.id_SA3010), filter.getId_SA3010()));
		}

		if (filter.getTipo() != null) {
			predicates.add(builder.equal(from.get(Representante_.tipo), filter.getTipo()));
		}

		// Partial match. The filter text goes through wrapWithPercentAndNormalizeUpperCase and is
		// compared with LIKE against the upper-cased column. The same pattern is used for cpf,
		// nome and codigo_SA3010.
		if (StringUtils.isNotBlank(filter.getCnpj())) {
			predicates.add(builder.like(
					builder.upper(from.get(Representante_.cnpj)),
					wrapWithPercentAndNormalizeUpperCase(filter.getCnpj())
			));
		}

		if (StringUtils.isNotBlank(filter.getCpf())) {
			predicates.add(builder.like(
					builder.upper(from.get(Representante_.cpf)),
					wrapWithPercentAndNormalizeUpperCase(filter.getCpf())
			));
		}

		if (StringUtils.isNotBlank(filter.getNome())) {
			predicates.add(builder.like(
					builder.upper(from.get(Representante_.nome)),
					wrapWithPercentAndNormalizeUpperCase(filter.getNome())
			));
		}

		// Null columns count as false, so a filter value of false also matches rows where
		// vendaCorporativaOpcional is null.
		if (filter.getVendaCorporativaOpcional() != null) {
			predicates.add(builder.equal(
					builder.coalesce(from.get(Representante_.vendaCorporativaOpcional), false),
					filter.getVendaCorporativaOpcional()
			));
		}

		// When the flag is set, only rows whose syncTotvs is false or null are kept. The filter
		// flag picks the unsynced rows.
		if (filter.isSyncTotvs()) {
			predicates.add(builder.equal(
					builder.coalesce(from.get(Representante_.syncTotvs), false),
					false
			));
		}

		if (StringUtils.isNotBlank(filter.getCodigo_SA3010())) {
			predicates.add(builder.like(
					builder.upper(from.get(Representante_.codigo_SA3010)),
					wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_SA3010())
			));
		}
		// Must run before the bloqueado check below, because clearing the criterion here is what
		// stops that condition from being added.
		if (filter.isIgnorarBloqueado()) {
			filter.limparBloqueado();
		}
		if (filter.getBloqueado() != null) {
			predicates.add(builder.equal(
					builder.coalesce(from.get(Representante_.bloqueado), false),
					filter.getBloqueado()
			));
		}

		// Only the predicates added above end up inside the AND. Later ones (managers, related
		// entities, idUsuario) stay ANDed outside the OR. Example: with nome and tipo set, the
		// list becomes [metaKey = X OR (nome AND tipo)]. If nothing was gathered, and() of no
		// predicates is true, so the OR always holds.
		if (filter.getMetaKey() != null) {
			// metaKey matches on its own, or everything collected so far must match
			List<Predicate> temp = new ArrayList<>(predicates);
			predicates.clear();
			predicates.add(builder.or(builder.equal(builder.coalesce(from.get(Representante_.metaKey), false), filter.getMetaKey()),
					builder.and(temp.toArray(Predicate[]::new))));
		}

		// Runs before the ignorarGerente check and before gerenteRegional and gerenteNacional are
		// read, so they see whatever this call changes in the filter.
		filter.idGerenteParaGerente(); //substitutir idGerenteRegional e idGerenteNacional

		if (filter.isIgnorarGerente()) {
			filter.limparGerente();
		}

		// The nested filter's conditions go into the same shared list, so they are ANDed with
		// everything else. If the nested filter carries a metaKey, its clear() also wraps the
		// outer predicates already in the list.
		if (filter.getGerenteRegional() != null && filter.getGerenteRegional().isNotAllFieldsNull()) {

			RepresentantePredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.gerenteRegional),
					filter.getGerenteRegional()
			);
		}

		if (filter.getGerenteNacional() != null && filter.getGerenteNacional().isNotAllFieldsNull()) {

			RepresentantePredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.gerenteNacional),
					filter.getGerenteNacional()
			);
		}

		if (filter.getRegionalGerente() != null && filter.getRegionalGerente().isNotAllFieldsNull()) {

			// When both vendaParaRegionalCliente and idUsuario are set, this three-way OR takes
			// the place of RegionalPredicate. The other regionalGerente fields are then not
			// applied, and idUsuario counts as used.
			if (filter.getRegionalGerente().getVendaParaRegionalCliente() != null && filter.getIdUsuario() != null) {

				canIdUsuario = false;

				final var gerenteJoin = SqlUtil.getOrCreateJoin(from, Representante_.gerenteRegional);

				final var regionalJoin = SqlUtil.getOrCreateJoin(from, Representante_.regionaisGerente);

				predicates.add(builder.or(
						builder.equal(
								from.get(Representante_.idUsuario),
								filter.getIdUsuario()
						),
						builder.equal(
								gerenteJoin.get(Representante_.idUsuario),
								filter.getIdUsuario()
						),
						builder.equal(
								builder.coalesce(regionalJoin.get(Regional_.vendaParaRegionalCliente), false),
								filter.getRegionalGerente().getVendaParaRegionalCliente()
						)
				));
			} else {

				RegionalPredicate.build(
						predicates,
						builder,
						SqlUtil.getOrCreateJoin(from, Representante_.regionaisGerente),
						filter.getRegionalGerente()
				);
			}

			// Reached with canIdUsuario still true only on the RegionalPredicate path. It adds the
			// own-or-manager idUsuario match, so the plain equality at the end is skipped.
			if (filter.getIdUsuario() != null && canIdUsuario) {

				canIdUsuario = false;

				predicates.add(builder.or(

						builder.equal(from.get(Representante_.idUsuario), filter.getIdUsuario()),

						builder.equal(
								SqlUtil.getOrCreateJoin(from, Representante_.gerenteRegional).get(Representante_.idUsuario),
								filter.getIdUsuario()
						)
				));
			}
		}

		// These joins go to collections, so a representative can appear once per matching child
		// row unless the query selects distinct results.
		if (filter.getPreReserva() != null && filter.getPreReserva().isNotAllFieldsNull()) {

			PreReservaPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.preReservas),
					filter.getPreReserva()
			);
		}

		if (filter.getOrcamento() != null && filter.getOrcamento().isNotAllFieldsNull()) {

			OrcamentoPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.orcamentos),
					filter.getOrcamento()
			);
		}

		if (filter.getPedidos() != null && filter.getPedidos().isNotAllFieldsNull()) {

			PedidoPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.pedidos),
					filter.getPedidos()
			);
		}

		if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {

			UsuarioPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.usuario),
					filter.getUsuario()
			);
		}

		if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {

			ClientePredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.clientes),
					filter.getCliente()
			);
		}

		if (filter.getReservas() != null && filter.getReservas().isNotAllFieldsNull()) {

			ReservaPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.reservas),
					filter.getReservas()
			);
		}

		if (filter.getPropostas() != null && filter.getPropostas().isNotAllFieldsNull()) {

			PropostaPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.propostas),
					filter.getPropostas()
			);
		}

		if (filter.getLeads() != null && filter.getLeads().isNotAllFieldsNull()) {

			LeadPredicate.build(
					predicates,
					builder,
					SqlUtil.getOrCreateJoin(from, Representante_.leads),
					filter.getLeads()
			);
		}

		// The plain idUsuario equality applies only when the regionalGerente block above did not
		// already use idUsuario.
		if (filter.getIdUsuario() != null && canIdUsuario) {
			predicates.add(builder.equal(from.get(Representante_.idUsuario), filter.getIdUsuario()));
		}
	}
}
