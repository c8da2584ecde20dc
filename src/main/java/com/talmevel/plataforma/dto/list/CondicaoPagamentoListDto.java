/*
 * Serializable record with code_SE4010, description, condicao text, installment count, BigDecimal
 * desconto and the garantiaBanco flag. Unknown JSON properties are ignored when Jackson reads it.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public record CondicaoPagamentoListDto(
  int id,
  String codigo_SE4010,
  String descricao,
  String condicao,
  int parcelas,
  BigDecimal desconto,
  boolean garantiaBanco
) implements Serializable {
}
