/*
 * Serializable account row record with its ContaType, a BigDecimal saldo, a nullable usuarioId
 * with usuarioNome, and regionalSigla. Jackson ignores unknown JSON properties.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ContaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ContaListDto(
  int id,
  ContaType tipo,
  BigDecimal saldo,
  Integer usuarioId,
  String usuarioNome,
  String regionalSigla
) implements Serializable {}
