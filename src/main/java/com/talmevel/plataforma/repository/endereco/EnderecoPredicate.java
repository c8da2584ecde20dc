/*
 * Translates an EnderecoFilter into JPA Criteria predicates for an Endereco path and appends them
 * to the caller's list. Plain fields become equalities, and text fields are upper-cased and
 * trimmed first. Three boolean flags pick sync work lists rather than matching a value: rows not
 * yet synced, rows flagged for the CEP sync, and rows missing a coordinate. Nested filters for
 * municipio, carrier, the four client associations and lead reach those entities through joins
 * from SqlUtil.getOrCreateJoin and their own predicate builders. No state is kept, and the From
 * may be a root or a join.
 */
package com.talmevel.plataforma.repository.endereco;

import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.lead.LeadPredicate;
import com.talmevel.plataforma.repository.municipio.MunicipioPredicate;
import com.talmevel.plataforma.repository.transportadora.TransportadoraPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns an EnderecoFilter into Criteria predicates for Endereco, appending
 * them to the caller's list.
 */
public final class EnderecoPredicate {

    /**
     * Not instantiable; callers use only the static build.
     */
    private EnderecoPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Endereco> from, final EnderecoFilter filter) {
        // A missing argument adds nothing rather than throwing.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // A null deleted column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            // With ignoreDeleted false no deletion condition is added, so deleted addresses are
            // returned too.
            predicates.add(builder.equal(builder.coalesce(from.get(Endereco_.deleted), false), false));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Endereco_.id), filter.getId()));
        }

        // Text fields are exact matches that ignore case.
        if (StringUtils.isNotBlank(filter.getLogradouro())) {
            predicates.add(builder.equal(builder.upper(from.get(Endereco_.logradouro)), filter.getLogradouro().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getCidade())) {
            predicates.add(builder.equal(builder.upper(from.get(Endereco_.cidade)), filter.getCidade().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getBairro())) {
            predicates.add(builder.equal(builder.upper(from.get(Endereco_.bairro)), filter.getBairro().toUpperCase().trim()));
        }

        // The CEP fields are trimmed but not upper-cased, unlike the text fields above.
        if (StringUtils.isNotBlank(filter.getCep())) {
            predicates.add(builder.equal(from.get(Endereco_.cep), filter.getCep().trim()));
        }

        if (StringUtils.isNotBlank(filter.getCepGeral())) {
            predicates.add(builder.equal(from.get(Endereco_.cepGeral), filter.getCepGeral().trim()));
        }

        // numero is upper-cased on both sides, so "12a" matches a stored "12A".
        if (StringUtils.isNotBlank(filter.getNumero())) {
            predicates.add(builder.equal(builder.upper(from.get(Endereco_.numero)), filter.getNumero().toUpperCase().trim()));
        }

        // A null cepValido column counts as false.
        if (filter.getCepValido() != null) {
            // A filter value of true matches only true rows; false matches both false and null
            // rows.
            predicates.add(builder.equal(builder.coalesce(from.get(Endereco_.cepValido), false), filter.getCepValido()));
        }

        if (filter.getTipo() != null) {
            predicates.add(builder.equal(from.get(Endereco_.tipo), filter.getTipo()));
        }

        if (filter.getOrigem() != null) {
            predicates.add(builder.equal(from.get(Endereco_.origem), filter.getOrigem()));
        }

        if (filter.getTipoLogradouro() != null) {
            predicates.add(builder.equal(from.get(Endereco_.tipoLogradouro), filter.getTipoLogradouro()));
        }

        // Only the rows still to be synced with Protheus; a null flag counts as not synced.
        if (filter.isSyncTotvs()) {
            // Rows whose syncTotvs is true drop out, while false and null rows stay. A false flag
            // in the filter adds no condition.
            predicates.add(builder.equal(builder.coalesce(from.get(Endereco_.syncTotvs), false), false));
        }

        // Only addresses flagged for the CEP sync.
        if (filter.isSyncCep()) {
            // Here a null flag excludes the row, because coalesce turns it into false and the
            // comparison is with true.
            predicates.add(builder.equal(builder.coalesce(from.get(Endereco_.syncCep), false), true));
        }

        // Addresses still missing either coordinate.
        if (filter.isSyncCepLatLong()) {
            // One missing coordinate is enough: a row with latitude set and longitude null still
            // matches.
            predicates.add(builder.or(from.get(Endereco_.latitude).isNull(), from.get(Endereco_.longitude).isNull()));
        }

        // A nested filter adds its join only when at least one of its fields is non-null; a
        // present but empty filter leaves the query without that join.
        if (filter.getMunicipio() != null && filter.getMunicipio().isNotAllFieldsNull()) {
            MunicipioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.municipio), filter.getMunicipio());
        }

        if (filter.getTransportadora() != null && filter.getTransportadora().isNotAllFieldsNull()) {
            TransportadoraPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.transportadoras), filter.getTransportadora());
        }

        if (filter.getClientesPrincipal() != null && filter.getClientesPrincipal().isNotAllFieldsNull()) {
            // The four client filters use four different associations, clientesPrincipal,
            // clientesCobranca, clientesTroca and clientesEntrega, so each one restricts a
            // separate set of clients.
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.clientesPrincipal), filter.getClientesPrincipal());
        }

        if (filter.getClientesCobranca() != null && filter.getClientesCobranca().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.clientesCobranca), filter.getClientesCobranca());
        }

        if (filter.getClientesTroca() != null && filter.getClientesTroca().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.clientesTroca), filter.getClientesTroca());
        }

        if (filter.getClientesEntrega() != null && filter.getClientesEntrega().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.clientesEntrega), filter.getClientesEntrega());
        }

        if (filter.getLead() != null && filter.getLead().isNotAllFieldsNull()) {
            // The filter getter is getLead, but the join goes through the leads association.
            LeadPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Endereco_.leads), filter.getLead());
        }
    }

}
