/*
 * Same row shape as the plain voucher approval record, plus an int voucherId placed after
 * idSolicitacao and a trailing long qntEvidencias.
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
 * voucherId (int, never null) and idVoucher (Integer, nullable) are separate components. Swapping
 * them in a positional constructor call still compiles through boxing, so the order must be
 * checked by hand. qntEvidencias is a primitive long and reads 0 when absent from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AlcadaAprovacaoVoucherLogisticaListDto(
  int id,
  int idSolicitacao,
  int voucherId,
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
  String produtoDescricao,
  long qntEvidencias
) implements Serializable {}
