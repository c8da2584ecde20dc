/*
 * Immutable, serializable row record that joins an approval entry and its request with voucher
 * code, type, value, motivo and observation. It also carries the client, representative, regional,
 * and one product's code and description.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Jackson skips unknown JSON properties during deserialization. idVoucher is an Integer and may be
 * null, while id and idSolicitacao are int and read 0 when missing. valorVoucher compares with
 * BigDecimal.equals, so scale counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AlcadaAprovacaoVoucherListDto(
  int id,
  int idSolicitacao,
  LocalDateTime dataCadastro,
  AlcadaAprovacaoStatusType nomeStatus,
  SolicitacaoStatusType nomeSolicitacaoStatus,
  AprovadorSolicitacaoType nomeSolicitacaoTipo,
  Integer idVoucher,
  String codigoVoucher,
  VoucherType tipoVoucher,
  BigDecimal valorVoucher,
  MotivoType motivo,
  String observacaoVoucher,
  String nomeFantasiaCliente,
  ClienteType tipoCliente,
  AjusteMargemType clienteAjusteMargem,
  String nomeRepresentante,
  String siglaRegional,
  String produtoCodigo,
  String produtoDescricao
) implements Serializable {}
