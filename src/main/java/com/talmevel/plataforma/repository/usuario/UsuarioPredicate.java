/*
 * Translates a UsuarioFilter into Criteria predicates on a Usuario path: ids and external ids,
 * idKeycloak lookups, code, name and e-mail matches, boolean flags, and nested filters for
 * representative, clients, approvers, accounts and vouchers handled by their own predicate
 * builders over joins. Exact text checks on code, name and e-mail compare the upper-cased column
 * with the upper-cased, trimmed value, and partial matches go through
 * SqlUtil.wrapWithPercentAndNormalizeUpperCase. buildOnlyId is the narrow variant for a Path that
 * only needs the id.
 */
package com.talmevel.plataforma.repository.usuario;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.filter.type.UsuarioFiltroType;
import com.talmevel.plataforma.repository.aprovador.AprovadorPredicate;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.conta.ContaPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a UsuarioFilter into Criteria predicates for Usuario, appending them
 * to the caller's list.
 */
public final class UsuarioPredicate {

    /**
     * Never instantiated; only static builders are offered.
     */
    private UsuarioPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Usuario> from, final UsuarioFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Usuario_.id), filter.getId()));
        }

        if (filter.getIdLike() != null) {
            // The id is cast to String so a LIKE pattern can match part of its digits rather than
            // the whole value.
            predicates.add(builder.like(from.get(Usuario_.id).as(String.class), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getIdLike())));
        }

        if (EmptyUtil.isNotEmpty(filter.getIdsNotIn())) {
            // NOT IN: users whose id is in the list are left out.
            predicates.add(builder.not(from.get(Usuario_.id).in(filter.getIdsNotIn())));
        }

        if (filter.getId_SZR010() != null) {
            predicates.add(builder.equal(from.get(Usuario_.id_SZR010), filter.getId_SZR010()));
        }

        if (StringUtils.isNotBlank(filter.getIdKeycloak())) {
            // Only trimmed, not upper-cased, so idKeycloak is matched with its case intact, unlike
            // code and e-mail below.
            predicates.add(builder.equal(from.get(Usuario_.idKeycloak), filter.getIdKeycloak().trim()));
        }

        if (filter.getIdsKeycloak() != null) {
            // An empty set matches no user instead of every user, since it comes from a group
            // lookup that found nobody.
            predicates.add(filter.getIdsKeycloak().isEmpty() ? builder.disjunction() : from.get(Usuario_.idKeycloak).in(filter.getIdsKeycloak()));
        }

        if (filter.getHaveIdKeycloak() != null) {
            // Boolean.TRUE.equals sends only an explicit true to the first branch; true means a
            // non-null, non-empty idKeycloak and false means null or the empty string, so the two
            // branches split every row between them.
            final var idKeycloak = from.get(Usuario_.idKeycloak);
            predicates.add(Boolean.TRUE.equals(filter.getHaveIdKeycloak())
                    ? builder.and(idKeycloak.isNotNull(), builder.notEqual(idKeycloak, ""))
                    : builder.or(idKeycloak.isNull(), builder.equal(idKeycloak, "")));
        }

        if (StringUtils.isNotBlank(filter.getCodigo())) {
            // Compares codigo_SZR010, the same column the auto-complete name search below also
            // looks in.
            predicates.add(builder.equal(builder.upper(from.get(Usuario_.codigo_SZR010)), filter.getCodigo().toUpperCase().trim()));
        }

        // For auto-complete the term is looked up in name, e-mail and code; otherwise in the name
        // only.
        if (StringUtils.isNotBlank(filter.getNome())) {
            // The term is built once and reused for every column.
            final String termo = SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome());
            final Predicate nome = builder.like(builder.upper(from.get(Usuario_.nome)), termo);

            // Example: a term found only in the e-mail matches when tipo is AUTO_COMPLETE, and not
            // with any other tipo, null included, since the == comparison is then false.
            predicates.add(filter.getTipo() == UsuarioFiltroType.AUTO_COMPLETE
                    ? builder.or(nome,
                            builder.like(builder.upper(from.get(Usuario_.email)), termo),
                            builder.like(builder.upper(from.get(Usuario_.codigo_SZR010)), termo))
                    : nome);
        }

        if (StringUtils.isNotBlank(filter.getNomeEqual())) {
            // Whole-name counterpart of nome: equal after upper-casing, with no wildcards.
            predicates.add(builder.equal(builder.upper(from.get(Usuario_.nome)), filter.getNomeEqual().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getEmail())) {
            predicates.add(builder.equal(builder.upper(from.get(Usuario_.email)), filter.getEmail().toUpperCase().trim()));
        }

        // Boolean flags: a null column counts as false.
        if (filter.getTravado() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.travado), false), filter.getTravado()));
        }

        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.bloqueado), false), filter.getBloqueado()));
        }

        if (filter.getEmailBoasVindas() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.emailBoasVindas), false), filter.getEmailBoasVindas()));
        }

        if (filter.getEmailCaixaDeSaidaBoasVindasCliente() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.emailCaixaDeSaidaBoasVindasCliente), false), filter.getEmailCaixaDeSaidaBoasVindasCliente()));
        }

        if (filter.getEmailCaixaDeSaidaLancamentoTrocas() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.emailCaixaDeSaidaLancamentoTrocas), false), filter.getEmailCaixaDeSaidaLancamentoTrocas()));
        }

        // syncKeycloak is a plain flag match in either direction, unlike isSyncTotvs below, which
        // only ever asks for unsynced rows.
        if (filter.getSyncKeycloak() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.syncKeycloak), false), filter.getSyncKeycloak()));
        }

        // Only the rows still to be synced with Protheus; a null flag counts as not synced.
        if (filter.isSyncTotvs()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Usuario_.syncTotvs), false), false));
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            // Each nested builder adds to the same list over its join from this user, so the
            // related entity's conditions are checked on rows reached through that join.
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Usuario_.representante), filter.getRepresentante());
        }

        if (filter.getClientes() != null && filter.getClientes().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Usuario_.clientes), filter.getClientes());
        }

        if (filter.getAprovadores() != null && filter.getAprovadores().isNotAllFieldsNull()) {
            AprovadorPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Usuario_.aprovadores), filter.getAprovadores());
        }

        if (filter.getContas() != null && filter.getContas().isNotAllFieldsNull()) {
            ContaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Usuario_.contas), filter.getContas());
        }

        if (filter.getVouchers() != null && filter.getVouchers().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Usuario_.vouchers), filter.getVouchers());
        }
    }

    /**
     * Restricts only by the user's id, on a path that need not be a join.
     */
    public static void buildOnlyId(final List<Predicate> predicates, final CriteriaBuilder builder, final Path<Usuario> path, final UsuarioFilter filter) {
        // A filter with a null id adds nothing; every other field, nested filters included, is
        // ignored here.
        if (predicates == null || builder == null || path == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(path.get(Usuario_.id), filter.getId()));
        }
    }

}
