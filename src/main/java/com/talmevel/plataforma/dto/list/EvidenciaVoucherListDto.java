/*
 * Serializable evidence row record with id, numero, descricao and an arquivoId UUID. Unknown JSON
 * properties are ignored on deserialization.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public record EvidenciaVoucherListDto(
  int id,
  int numero,
  String descricao,
  UUID arquivoId
) implements Serializable {}
