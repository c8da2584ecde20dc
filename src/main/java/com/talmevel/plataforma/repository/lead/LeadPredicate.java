/*
 * Translates a LeadFilter into JPA Criteria predicates for Lead queries, appending each one to a
 * list owned by the caller. Scalar filter fields become equality, IN or case-insensitive LIKE
 * conditions on the Lead path. Nested sub-filters for representative, client, tags, proposals,
 * address and contact are handed to their own predicate builders over a join from that path. A
 * filter field that is null, blank or empty adds nothing, so an empty filter leaves the list
 * unchanged.
 */
package com.talmevel.plataforma.repository.lead;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.Lead_;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.contato.ContatoPredicate;
import com.talmevel.plataforma.repository.endereco.EnderecoPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.tag.TagPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class LeadPredicate {

  private LeadPredicate() {}

  /**
   * The from argument may be a root or a join, so the same conditions can be applied to a Lead
   * reached through another entity's relation.
   */
  public static void build(List<Predicate> predicates, CriteriaBuilder builder, From<?, Lead> from,
      LeadFilter filter) {

    // Any null argument makes the call a no-op rather than throwing, so callers may pass an absent
    // filter directly.
    if (predicates == null || builder == null || from == null || filter == null) {
      return;
    }

    // Soft-deleted leads are excluded only when the filter asks; otherwise deleted and live leads
    // both match.
    if (filter.isIgnoreDeleted()) {
      predicates.add(builder.equal(from.get(Lead_.deleted), false));
    }

    if (filter.getId() != null) {
      predicates.add(builder.equal(from.get(Lead_.id), filter.getId()));
    }

    if (StringUtils.isNotBlank(filter.getNome())) {
      // Upper-casing the column pairs it with the upper-cased pattern from SqlUtil, so the text
      // match ignores case.
      predicates.add(builder.like(builder.upper(from.get(Lead_.nome)),
          SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
    }
    
    if (StringUtils.isNotBlank(filter.getCnpj())) {
      predicates.add(builder.like(builder.upper(from.get(Lead_.cnpj)),
          SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCnpj())));
    }

    if (StringUtils.isNotBlank(filter.getCpf())) {
      predicates.add(builder.like(builder.upper(from.get(Lead_.cpf)),
          SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCpf())));
    }

    if (EmptyUtil.isNotEmpty(filter.getTipos())) {
      predicates.add(from.get(Lead_.tipo).in(filter.getTipos()));
    }

    // Three states: null skips the check, true keeps leads whose cpf is not the empty string,
    // false keeps leads whose cpf is the empty string. Under SQL comparison rules, a row with a
    // NULL cpf satisfies neither branch.
    if (filter.getHaveCpf() != null) {
      if (filter.getHaveCpf()) {
        predicates.add(builder.notEqual(from.get(Lead_.cpf), StringUtils.EMPTY));
      } else {
        predicates.add(builder.equal(from.get(Lead_.cpf), StringUtils.EMPTY));
      }
    }

    if (StringUtils.isNotBlank(filter.getAnotacoes())) {
      predicates.add(builder.like(builder.upper(from.get(Lead_.anotacoes)),
          SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getAnotacoes())));
    }

    // One search text is tried against name, phone, CPF, CNPJ and e-mail; the contact join is
    // needed because phone and e-mail are read from Contato.
    if (StringUtils.isNotBlank(filter.getAutoCompleteQuery())) {
      Join<Lead, Contato> contato = SqlUtil.getOrCreateJoin(from, Lead_.contato);

      // The five LIKEs are combined in one OR and added as a single entry, so a lead matches if
      // any one of those fields matches the text.
      predicates.add(builder.or(
          builder.like(builder.upper(from.get(Lead_.nome)),
              SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getAutoCompleteQuery())),
          builder.like(builder.upper(contato.get(Contato_.telefone)),
              SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getAutoCompleteQuery())),
          builder.like(builder.upper(from.get(Lead_.cpf)),
              SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getAutoCompleteQuery())),
          builder.like(builder.upper(from.get(Lead_.cnpj)),
              SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getAutoCompleteQuery())),
          builder.like(builder.upper(contato.get(Contato_.email)),
              SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getAutoCompleteQuery()))));
    }

    // Each nested filter runs only if it exists and has at least one field set, so an empty
    // sub-filter adds no join to the query; the delegated builder appends to the same list.
    if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {

      RepresentantePredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, Lead_.representante), filter.getRepresentante());
    }

    if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {

      ClientePredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, Lead_.cliente), filter.getCliente());
    }

    if (filter.getTags() != null && filter.getTags().isNotAllFieldsNull()) {

      TagPredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, Lead_.tags), filter.getTags());
    }

    if (filter.getPropostas() != null && filter.getPropostas().isNotAllFieldsNull()) {

      PropostaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Lead_.propostas),
          filter.getPropostas());
    }

    if (filter.getEndereco() != null && filter.getEndereco().isNotAllFieldsNull()) {

      EnderecoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Lead_.endereco),
          filter.getEndereco());
    }

    // The autocomplete branch also requests the contato join, and both branches request it through
    // SqlUtil.getOrCreateJoin with the same attribute.
    if (filter.getContato() != null && filter.getContato().isNotAllFieldsNull()) {

      ContatoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Lead_.contato),
          filter.getContato());
    }
  }
}
