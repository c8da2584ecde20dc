/*
 * Translates a ContatoFilter into JPA Criteria predicates for a Contato path and appends them to a
 * list the caller owns and later hands to a where clause. Scalar fields become equalities against
 * the given value or the trimmed filter text. Nested filters for representatives, users, carriers,
 * clients and leads pass to those entities' own predicate builders, through joins obtained from
 * SqlUtil.getOrCreateJoin. No state is kept between calls, so one list can gather predicates from
 * several builders, and the From may be a root or a join.
 */
package com.talmevel.plataforma.repository.contato;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.lead.LeadPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.transportadora.TransportadoraPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a ContatoFilter into Criteria predicates for Contato, appending them
 * to the caller's list.
 */
public final class ContatoPredicate {

    /**
     * Not instantiable; every use goes through the static build.
     */
    private ContatoPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Contato> from, final ContatoFilter filter) {
        // A missing argument leaves the list untouched instead of throwing, so a caller can pass
        // an absent nested filter straight in.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deleted column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            // With ignoreDeleted false no deletion condition is added, so deleted contacts are
            // returned too.
            predicates.add(builder.equal(builder.coalesce(from.get(Contato_.deleted), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Contato_.id), filter.getId()));
        }

        // Phone parts are only trimmed, so case and inner spaces must match the stored text; a
        // blank value adds no condition.
        if (StringUtils.isNotBlank(filter.getDdi())) {
            predicates.add(builder.equal(from.get(Contato_.ddi), filter.getDdi().trim()));
        }

        if (StringUtils.isNotBlank(filter.getDdd())) {
            predicates.add(builder.equal(from.get(Contato_.ddd), filter.getDdd().trim()));
        }

        if (StringUtils.isNotBlank(filter.getTelefone())) {
            predicates.add(builder.equal(from.get(Contato_.telefone), filter.getTelefone().trim()));
        }

        if (StringUtils.isNotBlank(filter.getCelular())) {
            predicates.add(builder.equal(from.get(Contato_.celular), filter.getCelular().trim()));
        }

        // Exact match that ignores case.
        if (StringUtils.isNotBlank(filter.getEmail())) {
            // The filter text is upper-cased and then trimmed, so " abc " becomes "ABC" and is
            // compared with the upper-cased column.
            predicates.add(builder.equal(builder.upper(from.get(Contato_.email)), filter.getEmail().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getNome())) {
            // The same rule holds for nome: a whole-value match, not a partial search.
            predicates.add(builder.equal(builder.upper(from.get(Contato_.nome)), filter.getNome().toUpperCase().trim()));
        }

        if (filter.getTipo() != null) {
            predicates.add(builder.equal(from.get(Contato_.tipo), filter.getTipo()));
        }

        if (filter.getOrigem() != null) {
            predicates.add(builder.equal(from.get(Contato_.origem), filter.getOrigem()));
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Contato_.representantesPrincipal), filter.getRepresentante());
        }

        // The user is reached through the representative whose main contact this is.
        if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {
            // The inner getOrCreateJoin names the same representantesPrincipal association as the
            // representative filter above, so both filters act on whatever join that helper
            // returns for it.
            UsuarioPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(SqlUtil.getOrCreateJoin(from, Contato_.representantesPrincipal), Representante_.usuario),
                    filter.getUsuario());
        }

        if (filter.getTransportadora() != null && filter.getTransportadora().isNotAllFieldsNull()) {
            TransportadoraPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Contato_.transportadoras), filter.getTransportadora());
        }

        // cliente and clientesPrincipal both stand for the clients whose main contact this is.
        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Contato_.clientesPrincipal), filter.getCliente());
        }

        if (filter.getClientesPrincipal() != null && filter.getClientesPrincipal().isNotAllFieldsNull()) {
            // When both cliente and clientesPrincipal are set, both sets of predicates are added
            // against the clientesPrincipal join.
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Contato_.clientesPrincipal), filter.getClientesPrincipal());
        }

        if (filter.getClienteComercial() != null && filter.getClienteComercial().isNotAllFieldsNull()) {
            // clientesComercial is a different association, so this filter restricts a separate
            // set of clients.
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Contato_.clientesComercial), filter.getClienteComercial());
        }

        if (filter.getLeads() != null && filter.getLeads().isNotAllFieldsNull()) {
            LeadPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Contato_.leads), filter.getLeads());
        }
    }

}
