/*
 * Translates a PreNotaFilter into JPA Criteria predicates for PreNota queries, appending each
 * condition to the caller's list instead of returning one. Each filter field is optional: null,
 * blank or empty values and unset flags add no condition for that field. Nullable boolean and
 * count columns are wrapped in coalesce so that null rows count as false or zero. Conditions on
 * related entities join through SqlUtil.getOrCreateJoin and are handed to the matching predicate
 * class, which appends to the same list.
 */
package com.talmevel.plataforma.repository.prenota;

import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Laudo_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.RomaneioGarantia_;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoPredicate;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.laudo.LaudoPredicate;
import com.talmevel.plataforma.repository.prenotaitem.PreNotaItemPredicate;
import com.talmevel.plataforma.repository.romaneiogarantia.RomaneioGarantiaPredicate;
import com.talmevel.plataforma.repository.transportadora.TransportadoraPredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PreNotaPredicate {

  /**
   * Holds only static helpers, so no instances are created.
   */
  private PreNotaPredicate() {
  }

  public static void build(
      final List<Predicate> predicates,
      final CriteriaBuilder builder,
      From<?, PreNota> from,
      final PreNotaFilter filter) {

    // Any null argument makes the call a no-op, leaving predicates untouched rather than throwing.
    if (predicates == null || builder == null || from == null || filter == null) {
      return;
    }

    // coalesce makes a null deletado count as not deleted, so rows that were never flagged stay
    // visible.
    if (filter.isIgnoreDeleted()) {
      predicates.add(builder.equal(
          builder.coalesce(from.get(PreNota_.deletado), false),
          false));
    }

    if (filter.getId() != null) {
      predicates.add(builder.equal(from.get(PreNota_.id), filter.getId()));
    }

    // The numeric id is cast to String so that a partial id can be matched with LIKE against the
    // pattern SqlUtil builds from idLike.
    if (filter.getIdLike() != null) {
      predicates.add(builder.like(from.get(PreNota_.id).as(String.class),
          SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getIdLike())));
    }

    if (filter.getIdSF1010() != null) {
      predicates.add(builder.equal(from.get(PreNota_.idSF1010), filter.getIdSF1010()));
    }

    // These primitive flags only narrow the query when true. A false flag adds no condition, and
    // because a null column counts as false, only rows explicitly set to true match.
    if (filter.isEmailCaixaSaidaDescricaoReprovacao()) {
      predicates.add(builder.equal(
          builder.coalesce(from.get(PreNota_.emailCaixaSaidaDescricaoReprovacao), false), true));
    }

    if (filter.isEmailCaixaSaidaSolicitarColeta()) {
      predicates.add(builder.equal(
          builder.coalesce(from.get(PreNota_.emailCaixaSaidaSolicitarColeta), false), true));
    }

    if (filter.isBuscarCC()) {
      predicates.add(builder.equal(builder.coalesce(from.get(PreNota_.buscarCC), false), true));
    }

    // Boolean wrappers filter on whichever value is given. With FALSE, coalesce makes rows whose
    // column is null match along with rows set to false.
    if (filter.getLaudoPrioritario() != null) {
      predicates.add(builder
          .equal(builder.coalesce(from.get(PreNota_.laudoPrioritario), false),
              filter.getLaudoPrioritario()));
    }

    if (filter.getBuscarDanfe() != null) {
      predicates.add(builder
          .equal(builder.coalesce(from.get(PreNota_.buscarDanfe), false),
              filter.getBuscarDanfe()));
    }

    if (filter.getSolicitarCC() != null) {
      predicates.add(builder
          .equal(builder.coalesce(from.get(PreNota_.solicitarCC), false),
              filter.getSolicitarCC()));
    }

    // When both bounds are given they form one inclusive BETWEEN. A single bound falls back to >=
    // or <=, and with no bound no date condition is added.
    if (filter.getDataEmissaoAfter() != null && filter.getDataEmissaoBefore() != null) {
      predicates.add(
          builder.between(
              from.get(PreNota_.dataEmissao),
              filter.getDataEmissaoAfter(),
              filter.getDataEmissaoBefore()));
    } else {
      if (filter.getDataEmissaoAfter() != null) {
        predicates.add(
            builder.greaterThanOrEqualTo(
                from.get(PreNota_.dataEmissao),
                filter.getDataEmissaoAfter()));
      }
      if (filter.getDataEmissaoBefore() != null) {
        predicates.add(
            builder.lessThanOrEqualTo(
                from.get(PreNota_.dataEmissao),
                filter.getDataEmissaoBefore()));
      }
    }

    // Uses the same range handling as the emission date, applied to dataEntrada.
    if (filter.getDataEntradaAfter() != null && filter.getDataEntradaBefore() != null) {
      predicates.add(
          builder.between(
              from.get(PreNota_.dataEntrada),
              filter.getDataEntradaAfter(),
              filter.getDataEntradaBefore()));
    } else {
      if (filter.getDataEntradaAfter() != null) {
        predicates.add(
            builder.greaterThanOrEqualTo(
                from.get(PreNota_.dataEntrada),
                filter.getDataEntradaAfter()));
      }
      if (filter.getDataEntradaBefore() != null) {
        predicates.add(
            builder.lessThanOrEqualTo(
                from.get(PreNota_.dataEntrada),
                filter.getDataEntradaBefore()));
      }
    }


    // A null attempt count counts as 0, so a note that was never tried still passes a maximum of
    // 0, while a note with 3 attempts fails a maximum of 2.
    if (filter.getQuantidadeTentativasBuscarDanfeMaxima() != null) {
      predicates
          .add(builder.lessThanOrEqualTo(builder
              .coalesce(from.get(PreNota_.quantidadeTentativasBuscarDanfe), 0),
              filter.getQuantidadeTentativasBuscarDanfeMaxima()));
    }

    // The column here is quantidadeBuscarCC, checked with the same <= rule and null-as-zero
    // coalesce.
    if (filter.getQuantidadeTentativasBuscarCCMaxima() != null) {
      predicates.add(builder.lessThanOrEqualTo(
          builder.coalesce(from.get(PreNota_.quantidadeBuscarCC), 0),
          filter.getQuantidadeTentativasBuscarCCMaxima()));
    }

    // isUsuarioCliente decides how the user id is matched: through the note's cliente and that
    // cliente's usuario, or against cadastradoPor on the note itself.
    if (filter.getIdUsuario() != null) {
      if (filter.isUsuarioCliente()) {
        var clienteJoin = SqlUtil.getOrCreateJoin(from, PreNota_.cliente);
        var usuarioJoin = SqlUtil.getOrCreateJoin(clienteJoin, Cliente_.usuario);

        predicates.add(builder.equal(
            usuarioJoin.get(Usuario_.id),
            filter.getIdUsuario()
        ));
      } else {
        predicates.add(builder.equal(from.get(Auditoria_.cadastradoPor), filter.getIdUsuario()));
      }
    }

    // The key must match exactly after upper-casing and trimming, whereas the invoice number below
    // uses a partial LIKE match.
    if (StringUtils.isNotBlank(filter.getNumeroChaveNfFornecedor())) {
      predicates
          .add(builder.equal(from.get(PreNota_.numeroChaveNfFornecedor),
              filter.getNumeroChaveNfFornecedor().toUpperCase().trim()));
    }

    if (StringUtils.isNotBlank(filter.getNumeroNfFornecedor())) {
      predicates.add(builder.like(from.get(PreNota_.numeroNfFornecedor),
          SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNumeroNfFornecedor())));
    }

    if (filter.getRomaneioEntregue() != null) {
      predicates.add(builder
          .equal(builder.coalesce(from.get(PreNota_.romaneioEntregue), false),
              filter.getRomaneioEntregue()));
    }

    // Status and modelo match any value in their lists, and a null or empty list leaves them
    // unrestricted.
    if (EmptyUtil.isNotEmpty(filter.getStatus())) {
      predicates.add(from.get(PreNota_.status).in(filter.getStatus()));
    }

    if (EmptyUtil.isNotEmpty(filter.getModelos())) {
      predicates.add(from.get(PreNota_.modelo).in(filter.getModelos()));
    }

    // Only TRUE applies this, as a single OR: a note passes when its danfeCliente has a non-null
    // id or when its modelo is DEVOLUCAO.
    if (Boolean.TRUE.equals(filter.getPreNotaDANFENullOrModeloDevolucao())) {
      var danfeNotNull = from
          .get(PreNota_.danfeCliente)
          .get(Arquivo_.id)
          .isNotNull();
      var modeloDevolucao = builder.equal(from.get(PreNota_.modelo), PreNotaModeloType.DEVOLUCAO);
      predicates.add(builder.or(danfeNotNull, modeloDevolucao));
    }

    // Each related filter is delegated only when it holds at least one value, so an empty
    // sub-filter adds neither a join nor conditions. The delegate appends its predicates against
    // the joined path.
    if (filter.getDanfeCliente() != null && filter.getDanfeCliente().isNotAllFieldsNull()) {
      ArquivoPredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, PreNota_.danfeCliente),
          filter.getDanfeCliente());
    }

    if (filter.getXmlCliente() != null && filter.getXmlCliente().isNotAllFieldsNull()) {
      ArquivoPredicate.build(predicates, builder,
          SqlUtil.getOrCreateJoin(from, PreNota_.xmlCliente),
          filter.getXmlCliente());
    }

    if (filter.getTransportadora() != null && filter.getTransportadora().isNotAllFieldsNull()) {
      TransportadoraPredicate
          .build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreNota_.transportadora),
              filter.getTransportadora());
    }

    if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
      ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreNota_.cliente),
          filter.getCliente());
    }

    // haveNotRomaneio takes precedence over a romaneio filter. When it is set, only notes whose
    // joined romaneio id is null match, and the romaneio sub-filter is ignored.
    if (filter.isHaveNotRomaneio()) {
      predicates.add(builder
          .isNull(SqlUtil.getOrCreateJoin(from, PreNota_.romaneio).get(RomaneioGarantia_.id)));
    } else if (filter.getRomaneio() != null && filter.getRomaneio().isNotAllFieldsNull()) {
      RomaneioGarantiaPredicate
          .build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreNota_.romaneio),
              filter.getRomaneio());
    }

    // Laudo follows the same precedence: haveNotLaudo causes the laudo sub-filter to be ignored.
    if (filter.isHaveNotLaudo()) {
      predicates
          .add(builder
              .isNull(SqlUtil.getOrCreateJoin(from, PreNota_.laudo).get(Laudo_.id)));
    } else if (filter.getLaudo() != null && filter.getLaudo().isNotAllFieldsNull()) {
      LaudoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreNota_.laudo),
          filter.getLaudo());
    }

    // vouchers and itens follow the same delegation rule, joined through their own attributes.
    if (filter.getVouchers() != null && filter.getVouchers().isNotAllFieldsNull()) {
      VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreNota_.vouchers),
          filter.getVouchers());
    }

    if (filter.getItens() != null && filter.getItens().isNotAllFieldsNull()) {
      PreNotaItemPredicate
          .build(predicates, builder, SqlUtil.getOrCreateJoin(from, PreNota_.itens),
              filter.getItens());
    }
  }
}
