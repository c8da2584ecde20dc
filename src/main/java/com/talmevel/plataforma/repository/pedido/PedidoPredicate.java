/*
 * Builds the WHERE conditions for Pedido queries from a PedidoFilter, adding one predicate to a
 * caller-owned list for each field that is set, and the caller combines them. Scalar fields
 * compare columns directly. Boolean switches add fixed conditions. Each nested sub-filter is
 * passed, together with a join from SqlUtil.getOrCreateJoin, to the predicate builder of the
 * related entity. The pedidoVenda sub-filter calls build again, with the sales-order join as the
 * new from, so the same rules apply one level down. Nothing is returned, and the only effect is
 * the growth of the list.
 */
package com.talmevel.plataforma.repository.pedido;

import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoPredicate;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.transportadora.TransportadoraPredicate;
import com.talmevel.plataforma.repository.util.AuditedUtils;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a PedidoFilter into Criteria predicates for Pedido, appending them to
 * the caller's list. The column rules follow the repository's own restrictions; the fetch and
 * ordering flags are read by the repository, not here.
 */
public final class PedidoPredicate {

    /**
     * The class has only static members, and this private constructor stops it from being
     * instantiated.
     */
    private PedidoPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join; the
     * collection joins can repeat an order once per matching row.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Pedido> from, final PedidoFilter filter) {
        // This early return leaves the list untouched, so the caller's query is not restricted by
        // this filter at all.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // ignoreDeleted wins when both flags are set. A null deletado counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Pedido_.deletado), false), false));
        } else if (filter.isOnlyDelete()) {
            // Here coalesce turns a null flag into false, so a row that was never flagged fails
            // the test for true and is left out.
            predicates.add(builder.equal(builder.coalesce(from.get(Pedido_.deletado), false), true));
        }

        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Pedido_.id), filter.getId()));
        }

        // The order itself or any order whose sales order has that id.
        if (filter.getIdOrVenda() != null) {
            predicates.add(builder.or(
                    builder.equal(from.get(Pedido_.id), filter.getIdOrVenda()),
                    builder.equal(SqlUtil.getOrCreateJoin(from, Pedido_.pedidoVenda).get(Pedido_.id), filter.getIdOrVenda())
            ));
        }

        if (filter.getId_SC5010() != null) {
            predicates.add(builder.equal(from.get(Pedido_.id_SC5010), filter.getId_SC5010()));
        }

        // TRUE asks for orders not yet in the external system, FALSE for ones that are.
        if (filter.getId_SC5010Null() != null) {
            // The getter returns a Boolean, not a primitive, so null means no condition.
            // Boolean.TRUE.equals avoids unboxing a null, and FALSE selects isNotNull.
            predicates.add(Boolean.TRUE.equals(filter.getId_SC5010Null()) ? from.get(Pedido_.id_SC5010).isNull() : from.get(Pedido_.id_SC5010).isNotNull());
        }

        // With this flag the phases and the id threshold form one OR instead of two AND terms.
        final boolean orFasesId = filter.isOrFasesCadastroAndId_SC5010GT() && filter.getFasesCadastro() != null && filter.getId_SC5010GT() != null;

        // All three parts must hold: the flag, a non-null phase list and a non-null threshold. If
        // any one is missing, the code falls back to the separate terms below. Example: phases {A}
        // with a threshold of 100 gives the condition faseCadastro in (A) OR coalesce(id_SC5010,
        // 0) > 100.
        if (orFasesId) {
            predicates.add(builder.or(
                    from.get(Pedido_.faseCadastro).in(filter.getFasesCadastro()),
                    builder.greaterThan(builder.coalesce(from.get(Pedido_.id_SC5010), 0), filter.getId_SC5010GT())
            ));
        } else {
            // A null id counts as 0.
            if (filter.getId_SC5010GT() != null) {
                // Example: a threshold of 0 excludes rows whose id_SC5010 is null, because
                // coalesce turns them into 0 and 0 > 0 is false.
                predicates.add(builder.greaterThan(builder.coalesce(from.get(Pedido_.id_SC5010), 0), filter.getId_SC5010GT()));
            }

            // Here a null or empty phase list is skipped, whereas the OR branch above only checks
            // that the list is not null.
            if (EmptyUtil.isNotEmpty(filter.getFasesCadastro())) {
                predicates.add(from.get(Pedido_.faseCadastro).in(filter.getFasesCadastro()));
            }
        }

        // NOT IN over the phases; rows with a null phase are not returned.
        if (EmptyUtil.isNotEmpty(filter.getFasesCadastroNot())) {
            predicates.add(builder.not(from.get(Pedido_.faseCadastro).in(filter.getFasesCadastroNot())));
        }

        // A single faseCadastro is ANDed with any phase list, so the phase must also be in that
        // list.
        if (filter.getFaseCadastro() != null) {
            predicates.add(builder.equal(from.get(Pedido_.faseCadastro), filter.getFaseCadastro()));
        }

        // The orders waiting to be sent to Protheus.
        if (filter.isProximaIntegracao()) {
            // This condition is ANDed with any other phase condition. A filter that sets a
            // different faseCadastro together with this flag therefore matches no rows.
            predicates.add(builder.equal(from.get(Pedido_.faseCadastro), PedidoFaseCadastroType.SINCRONISMO));
        }

        // The user as the order's representative.
        if (filter.getIdUsuario() != null) {
            // The match is on the representative's idUsuario, which is a user id, not on the
            // representative's own id.
            predicates.add(builder.equal(SqlUtil.getOrCreateJoin(from, Pedido_.representante).get(Representante_.idUsuario), filter.getIdUsuario()));
        }

        // Contains matches on the upper-cased value.
        if (StringUtils.isNotBlank(filter.getNumero_SC5010())) {
            predicates.add(builder.like(builder.upper(from.get(Pedido_.numero_SC5010)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumero_SC5010())));
        }

        if (StringUtils.isNotBlank(filter.getNumeroNotaFiscal())) {
            // This is the same contains match as for numero_SC5010. A blank string adds no
            // condition.
            predicates.add(builder.like(builder.upper(from.get(Pedido_.numeroNotaFiscal)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumeroNotaFiscal())));
        }

        // A non-empty invoice number; null and "" are both left out.
        if (filter.isNumeroNotaExistente()) {
            predicates.add(builder.notEqual(builder.coalesce(from.get(Pedido_.numeroNotaFiscal), ""), ""));
        }

        if (filter.getModelo() != null) {
            predicates.add(builder.equal(from.get(Pedido_.modelo), filter.getModelo()));
        }

        if (filter.getModeloNull() != null) {
            // This works like id_SC5010Null: TRUE gives isNull, FALSE gives isNotNull, and null
            // adds nothing.
            predicates.add(Boolean.TRUE.equals(filter.getModeloNull()) ? from.get(Pedido_.modelo).isNull() : from.get(Pedido_.modelo).isNotNull());
        }

        // When modelo and modelos are both set, they are ANDed, so the single model must also be
        // in the list.
        if (EmptyUtil.isNotEmpty(filter.getModelos())) {
            predicates.add(from.get(Pedido_.modelo).in(filter.getModelos()));
        }

        if (EmptyUtil.isNotEmpty(filter.getProcessoAprovacaoIn())) {
            predicates.add(from.get(Pedido_.processoAprovacao).in(filter.getProcessoAprovacaoIn()));
        }

        if (EmptyUtil.isNotEmpty(filter.getProcessoAprovacaoNotIn())) {
            // The In and NotIn lists can both be set, and then both apply. A value that appears in
            // both lists excludes every row.
            predicates.add(builder.not(from.get(Pedido_.processoAprovacao).in(filter.getProcessoAprovacaoNotIn())));
        }

        // A null flag counts as false.
        if (filter.getEmailFiscalCaixaDeSaida() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Pedido_.emailFiscalCaixaDeSaida), false), filter.getEmailFiscalCaixaDeSaida()));
        }

        // This uses the same coalesce-to-false rule as emailFiscalCaixaDeSaida, so asking for
        // false also returns rows where the flag is null.
        if (filter.getCalcularMargem() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Pedido_.calcularMargem), false), filter.getCalcularMargem()));
        }

        if (filter.getVoucherTrava() != null) {
            // There is no coalesce here. Asking for false leaves out rows whose voucherTrava is
            // null, because an SQL equality with null is never true.
            predicates.add(builder.equal(from.get(Pedido_.voucherTrava), filter.getVoucherTrava()));
        }

        // A non-zero margin or gross margin; null counts as zero.
        if (filter.isMargemComValor()) {
            // Example: margem null with margemGross 5 passes. Both null, or both zero, fails.
            predicates.add(builder.or(
                    builder.notEqual(builder.coalesce(from.get(Pedido_.margem), BigDecimal.ZERO), BigDecimal.ZERO),
                    builder.notEqual(builder.coalesce(from.get(Pedido_.margemGross), BigDecimal.ZERO), BigDecimal.ZERO)
            ));
        }

        // Only orders not yet synced; a null flag counts as not synced.
        if (filter.isSyncTotvs()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Pedido_.syncTotvs), false), false));
        }

        // AuditedUtils receives both creation-date bounds and adds the range itself, including how
        // it treats a null bound.
        AuditedUtils.dataCadastroPredicate(predicates, builder, from, filter.getDataCadastro0(), filter.getDataCadastro1());

        if (filter.getDataAlteracaoMenorOuIgualQue() != null) {
            // This reads the audit column through the Auditoria_ metamodel, which works because
            // Pedido carries that inherited attribute.
            predicates.add(builder.lessThanOrEqualTo(from.get(Auditoria_.dataUltimaAlteracao), filter.getDataAlteracaoMenorOuIgualQue()));
        }

        if (filter.getDataEmissaoNota() != null) {
            predicates.add(builder.equal(from.get(Pedido_.dataEmissaoNota), filter.getDataEmissaoNota()));
        }

        if (filter.getDataInicialEmissaoNota() != null) {
            // This bound and the exact emission date and the billing range below all restrict the
            // same dataEmissaoNota column, and they are ANDed when combined.
            predicates.add(builder.greaterThanOrEqualTo(from.get(Pedido_.dataEmissaoNota), filter.getDataInicialEmissaoNota()));
        }

        // Both bounds are needed; BETWEEN includes both ends.
        if (filter.getDataInicialFaturamento() != null && filter.getDataFinalFaturamentoDate() != null) {
            predicates.add(builder.between(from.get(Pedido_.dataEmissaoNota), filter.getDataInicialFaturamento(), filter.getDataFinalFaturamentoDate()));
        }

        if (filter.getIdBonificacao() != null) {
            // The join target is compared by Pedido_.id, so bonificacoes links this order to other
            // Pedido rows.
            predicates.add(builder.equal(SqlUtil.getOrCreateJoin(from, Pedido_.bonificacoes).get(Pedido_.id), filter.getIdBonificacao()));
        }

        if (filter.getIdMarketing() != null) {
            // marketings works the same way as bonificacoes: the linked rows are Pedido rows,
            // compared by id.
            predicates.add(builder.equal(SqlUtil.getOrCreateJoin(from, Pedido_.marketings).get(Pedido_.id), filter.getIdMarketing()));
        }

        if (EmptyUtil.isNotEmpty(filter.getIdsRegionais())) {
            predicates.add(SqlUtil.getOrCreateJoin(from, Pedido_.regional).get(Regional_.id).in(filter.getIdsRegionais()));
        }

        if (filter.getOrcamento() != null && filter.getOrcamento().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.orcamento), filter.getOrcamento());
        }

        if (filter.getPedidoVenda() != null && filter.getPedidoVenda().isNotAllFieldsNull()) {
            // The recursive call applies the nested PedidoFilter to the sales order. Its own
            // pedidoVenda can nest again, so the depth is limited only by how deeply the filter
            // objects are nested.
            build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.pedidoVenda), filter.getPedidoVenda());
        }

        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.cliente), filter.getCliente());
        }

        if (filter.getTransportadora() != null && filter.getTransportadora().isNotAllFieldsNull()) {
            TransportadoraPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.transportadora), filter.getTransportadora());
        }

        if (filter.getCondicaoPagamento() != null && filter.getCondicaoPagamento().isNotAllFieldsNull()) {
            CondicaoPagamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.condicaoPagamento), filter.getCondicaoPagamento());
        }

        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.representante), filter.getRepresentante());
        }

        if (filter.getRepresentante2() != null && filter.getRepresentante2().isNotAllFieldsNull()) {
            // representante and representante2 are separate associations, each with its own join,
            // so their filters apply to different representative rows.
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.representante2), filter.getRepresentante2());
        }

        if (filter.getItem() != null && filter.getItem().isNotAllFieldsNull()) {
            PedidoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.itens), filter.getItem());
        }

        // The reservation is reached through the order's items.
        if (filter.getReserva() != null && filter.getReserva().isNotAllFieldsNull()) {
            // The reserva join starts from the items join, so the reservation conditions are
            // tested per order item.
            ReservaPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(SqlUtil.getOrCreateJoin(from, Pedido_.itens), PedidoItem_.reserva), filter.getReserva());
        }

        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.regional), filter.getRegional());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            // solicitacoes is a collection join, so an order is kept when any of its requests
            // matches.
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.solicitacoes), filter.getSolicitacoes());
        }

        if (filter.getNotasFiscaisSaida() != null && filter.getNotasFiscaisSaida().isNotAllFieldsNull()) {
            // The same holds for the outgoing invoices: one matching row is enough to keep the
            // order.
            NotaFiscalSaidaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Pedido_.notas), filter.getNotasFiscaisSaida());
        }
    }

}
