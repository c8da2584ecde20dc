/*
 * Serializable record pairing a client id with one product's code, description, sale price and
 * sale-block flag. Unknown JSON properties are ignored on deserialization.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteProdutoBloqueioVendaListDto(
  int clienteId,
  int produtoId,
  String produtoCodigo_SB1010,
  String produtoDescricao,
  BigDecimal produtoPrecoVenda,
  boolean produtoBloqueioVenda
) implements Serializable {}
