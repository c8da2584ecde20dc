/*
 * Serializable receivable title row record that stores both status fields as plain strings. A
 * second constructor accepts the two status enums and converts each through getNome before
 * delegating.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusBoletoType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The canonical constructor stores status and statusBoleto exactly as passed. gerarBoleto and
 * gerarFormulario are Boolean and, unlike the normalized client records, may stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteTituloReceberBoletoListDto(
  int id,
  int idCliente,
  String numero,
  String parcela,
  LocalDate dataEmissao,
  LocalDate dataVencimento,
  BigDecimal valor,
  BigDecimal saldo,
  String cnpjCliente,
  String razaoSocialCliente,
  String emailPrinCliente,
  Boolean gerarBoleto,
  Boolean gerarFormulario,
  String linhaDigitavel,
  String codigoBarras,
  String status,
  String statusBoleto
) implements Serializable {
  /**
   * Callers reach this overload by passing the enum types as the last two arguments. The other
   * fifteen values, isGerarBoleto included, are forwarded unchanged to the canonical constructor.
   */
  public ClienteTituloReceberBoletoListDto(
    int id,
    int idCliente,
    String numero,
    String parcela,
    LocalDate dataEmissao,
    LocalDate dataVencimento,
    BigDecimal valor,
    BigDecimal saldo,
    String cnpjCliente,
    String razaoSocialCliente,
    String emailPrinCliente,
    Boolean isGerarBoleto,
    Boolean gerarFormulario,
    String linhaDigitavel,
    String codigoBarras,
    ClienteTituloReceberStatusType status,
    ClienteTituloReceberStatusBoletoType statusBoleto
  ) {
    // A null status or statusBoleto becomes an empty string rather than null, so a row with no
    // boleto status carries "" in statusBoleto. A non-null enum contributes its getNome() value
    // instead.
    this(
      id,
      idCliente,
      numero,
      parcela,
      dataEmissao,
      dataVencimento,
      valor,
      saldo,
      cnpjCliente,
      razaoSocialCliente,
      emailPrinCliente,
      isGerarBoleto,
      gerarFormulario,
      linhaDigitavel,
      codigoBarras,
      status == null ? "" : status.getNome(),
      statusBoleto == null ? "" : statusBoleto.getNome()
    );
  }
}
