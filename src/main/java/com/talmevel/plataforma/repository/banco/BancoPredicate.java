/*
 * Turns a BancoFilter into JPA Criteria predicates for the Banco entity. Each filter field that is
 * set adds one predicate, and the predicates are appended to a list the caller owns.
 * BancoRepositoryImpl passes that list to `where`, which joins the predicates with AND. Null or
 * blank fields add nothing. Text fields are matched either exactly with case folded or through a
 * LIKE pattern from SqlUtil. The two boolean flags treat a NULL column as false.
 */
package com.talmevel.plataforma.repository.banco;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.Banco_;
import com.talmevel.plataforma.filter.BancoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class BancoPredicate {

    /**
     * Only holds the static `build`, so it is never instantiated.
     */
    private BancoPredicate() {
    }

    /**
     * Appends predicates to `predicates` in place and returns nothing. If any argument is null,
     * nothing is added and the caller's query stays unrestricted. Calling it twice on the same
     * list adds duplicate predicates.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Banco> from, final BancoFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // Key fields use plain equality and are skipped when null.
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Banco_.id), filter.getId()));
        }

        if (filter.getId_SA6010() != null) {
            predicates.add(builder.equal(from.get(Banco_.id_SA6010), filter.getId_SA6010()));
        }

        // The column is upper-cased and the input is upper-cased and trimmed, so " ab1 " matches a
        // stored "ab1" or "AB1". The stored value itself is not trimmed. An empty or
        // whitespace-only input fails isNotBlank and adds no predicate.
        if (StringUtils.isNotBlank(filter.getCodigo())) {
            predicates.add(
                    builder.equal(builder.upper(from.get(Banco_.codigo)), filter.getCodigo().toUpperCase().trim())
            );
        }

        if (StringUtils.isNotBlank(filter.getAgencia())) {
            predicates.add(
                    builder.equal(builder.upper(from.get(Banco_.agencia)), filter.getAgencia().toUpperCase().trim())
            );
        }

        // LIKE against the upper-cased column. The pattern is whatever
        // SqlUtil.wrapWithPercentAndNormalizeUpperCase builds from the input, so that helper
        // decides how much of the text must match.
        if (StringUtils.isNotBlank(filter.getNomeAgencia())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Banco_.nomeAgencia)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeAgencia()))
            );
        }

        // Exact, case-folded match like codigo and agencia, not a LIKE.
        if (StringUtils.isNotBlank(filter.getContaCorrente())) {
            predicates.add(
                    builder.equal(builder.upper(from.get(Banco_.contaCorrente)), filter.getContaCorrente().toUpperCase().trim())
            );
        }

        if (StringUtils.isNotBlank(filter.getNumero())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Banco_.numero)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumero()))
            );
        }

        if (StringUtils.isNotBlank(filter.getNome())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Banco_.nome)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome()))
            );
        }

        if (StringUtils.isNotBlank(filter.getNomeReduzido())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Banco_.nomeReduzido)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeReduzido()))
            );
        }

        if (StringUtils.isNotBlank(filter.getCgc())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Banco_.cgc)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCgc()))
            );
        }

        if (StringUtils.isNotBlank(filter.getEmail())) {
            predicates.add(
                    builder.like(builder.upper(from.get(Banco_.email)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getEmail()))
            );
        }

        // The date, verifier digits, filial and tipoConta are compared as given, with no case or
        // whitespace handling.
        if (filter.getDataBloqueioContaCorrente() != null) {
            predicates.add(
                    builder.equal(from.get(Banco_.dataBloqueioContaCorrente), filter.getDataBloqueioContaCorrente())
            );
        }

        if (filter.getDigitoVerificadorAgencia() != null) {
            predicates.add(
                    builder.equal(from.get(Banco_.digitoVerificadorAgencia), filter.getDigitoVerificadorAgencia())
            );
        }

        if (filter.getDigitoVerificadorConta() != null) {
            predicates.add(
                    builder.equal(from.get(Banco_.digitoVerificadorConta), filter.getDigitoVerificadorConta())
            );
        }

        if (filter.getFilial() != null) {
            predicates.add(
                    builder.equal(from.get(Banco_.filial), filter.getFilial())
            );
        }

        if (filter.getTipoConta() != null) {
            predicates.add(
                    builder.equal(from.get(Banco_.tipoConta), filter.getTipoConta())
            );
        }

        // coalesce maps a NULL geraBoleto to false. A filter of false therefore matches rows
        // holding false or NULL. Without it, NULL rows would match neither true nor false.
        if (filter.getGeraBoleto() != null) {
            predicates.add(
                    builder.equal(
                            builder.coalesce(from.get(Banco_.geraBoleto), false),
                            filter.getGeraBoleto()
                    )
            );
        }

        // Same NULL-as-false rule for bloqueado.
        if (filter.getBloqueado() != null) {
            predicates.add(
                    builder.equal(
                            builder.coalesce(from.get(Banco_.bloqueado), false),
                            filter.getBloqueado()
                    )
            );
        }
    }

}
