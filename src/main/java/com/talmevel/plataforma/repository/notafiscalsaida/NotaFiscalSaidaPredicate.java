/*
 * Turns a NotaFiscalSaidaFilter into JPA Criteria predicates and appends them to a list the caller
 * owns. Each filter field that is set adds one predicate. Nested pedido, representante and cliente
 * sub-filters are handed to their own predicate builders over a join taken from
 * SqlUtil.getOrCreateJoin, and those builders write into the same list. The caller combines the
 * list, so every predicate is ANDed; NotaFiscalSaidaRepositoryImpl.criarRestricoes passes it to
 * where.
 */
package com.talmevel.plataforma.repository.notafiscalsaida;

import static java.util.Objects.nonNull;

import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper only; the private constructor blocks instantiation.
 */
public final class NotaFiscalSaidaPredicate {

    private NotaFiscalSaidaPredicate() {
    }

    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, NotaFiscalSaida> from, final NotaFiscalSaidaFilter filter) {
        // If any argument is null, nothing is added and the list is left as it was, so this
        // builder imposes no restriction at all.
        if (nonNull(predicates) && nonNull(builder) && nonNull(from) && nonNull(filter)) {
            // Comparing with false also leaves out rows whose deleted column is NULL, because SQL
            // equality with NULL is never true.
            if (filter.isIgnoreDeleted()) {
                predicates.add(builder.equal(from.get(NotaFiscalSaida_.deleted), false));
            }
            if (nonNull(filter.getId())) {
                predicates.add(builder.equal(from.get(NotaFiscalSaida_.id), filter.getId()));
            }
            if (nonNull(filter.getId_SF2010())) {
                predicates.add(builder.equal(from.get(NotaFiscalSaida_.id_SF2010), filter.getId_SF2010()));
            }
            // Numero is matched loosely: the column is upper-cased and compared with LIKE against
            // the pattern SqlUtil builds. numeroExato is read only when numero is blank, so if
            // both are filled the loose match wins and numeroExato is ignored.
            if (StringUtils.isNotBlank(filter.getNumero())) {
                predicates.add(builder.like(builder.upper(from.get(NotaFiscalSaida_.numero)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumero())));
            } else if (StringUtils.isNotBlank(filter.getNumeroExato())) {
                predicates.add(builder.equal(from.get(NotaFiscalSaida_.numero), filter.getNumeroExato()));
            }
            if (nonNull(filter.getEnviarEmailRastreamentoEntrega())) {
                // Coalesce counts a NULL flag as false. A filter value of false therefore matches
                // rows holding false and rows holding NULL, while true matches only rows holding
                // true. The rastreamentoExpedicao flag below works the same way.
                predicates.add(builder.equal(builder.coalesce(from.get(NotaFiscalSaida_.enviarEmailRastreamentoEntrega), false), filter.getEnviarEmailRastreamentoEntrega()));
            }
            if (nonNull(filter.getEnviarEmailRastreamentoExpedicao())) {
                predicates.add(builder.equal(builder.coalesce(from.get(NotaFiscalSaida_.enviarEmailRastreamentoExpedicao), false), filter.getEnviarEmailRastreamentoExpedicao()));
            }
            if (StringUtils.isNotBlank(filter.getSerie())) {
                predicates.add(builder.like(builder.upper(from.get(NotaFiscalSaida_.serie)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getSerie())));
            }
            // Despite the field name, the bound is inclusive (>=), so a note issued exactly on the
            // given date is kept.
            if (nonNull(filter.getDataEmissaoMaiorQue())) {
                predicates.add(builder.greaterThanOrEqualTo(from.get(NotaFiscalSaida_.dataEmissao), filter.getDataEmissaoMaiorQue()));
            }

            // With dataEntregaOuMes TRUE and haveDataEntrega set, a row passes if either the
            // delivery-date test passes or its emission date is on or before
            // DataUtil.removeMeses(1). Example: with haveDataEntrega false, undelivered notes
            // pass, and so do delivered notes issued on or before that cutoff.
            if (Boolean.TRUE.equals(filter.getDataEntregaOuMes()) && nonNull(filter.getHaveDataEntrega())) {
                Predicate dataEntrega = Boolean.TRUE.equals(filter.getHaveDataEntrega()) ? from.get(NotaFiscalSaida_.dataEntrega).isNotNull() : from.get(NotaFiscalSaida_.dataEntrega).isNull();
                Predicate mes = builder.lessThanOrEqualTo(from.get(NotaFiscalSaida_.dataEmissao), DataUtil.removeMeses(1));

                predicates.add(builder.or(dataEntrega, mes));
            } else if (nonNull(filter.getHaveDataEntrega())) {
                if (Boolean.TRUE.equals(filter.getHaveDataEntrega())) {
                    predicates.add(from.get(NotaFiscalSaida_.dataEntrega).isNotNull());
                } else {
                    predicates.add(from.get(NotaFiscalSaida_.dataEntrega).isNull());
                }
            }

            // Empty or null collections add nothing. The IN and NOT IN lists may both be given,
            // and then both are ANDed.
            if (EmptyUtil.isNotEmpty(filter.getSituacaoCargas())) {
                predicates.add(from.get(NotaFiscalSaida_.situacaoCarga).in(filter.getSituacaoCargas()));
            }
            if (EmptyUtil.isNotEmpty(filter.getSituacaoCargasNotIn())) {
                // NOT IN on a NULL situacaoCarga evaluates to unknown in SQL, so rows without a
                // situacaoCarga are left out whenever this predicate is present.
                predicates.add(builder.not(from.get(NotaFiscalSaida_.situacaoCarga).in(filter.getSituacaoCargasNotIn())));
            }

            // A sub-filter whose fields are all null is skipped, so no join is requested for it.
            // Otherwise its predicates land in the same list and are ANDed with the ones above.
            if (nonNull(filter.getPedido()) && filter.getPedido().isNotAllFieldsNull()) {
                PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, NotaFiscalSaida_.pedido), filter.getPedido());
            }
            if (nonNull(filter.getRepresentante()) && filter.getRepresentante().isNotAllFieldsNull()) {
                RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, NotaFiscalSaida_.representante), filter.getRepresentante());
            }

            if (nonNull(filter.getCliente()) && filter.getCliente().isNotAllFieldsNull()) {
                ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, NotaFiscalSaida_.cliente), filter.getCliente());
            }
        }
    }
}
