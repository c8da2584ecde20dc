/*
 * Serializable transaction row record identified by a UUID, with a UUID autorizacao, a Long
 * sequencial, a ContaTransacaoType, three texts, a BigDecimal valor and a timestamp.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ContaTransacaoType;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

/**
 * Jackson writes and reads dataCadastro with the yyyy-MM-dd HH:mm:ss pattern: 24-hour clock, whole
 * seconds and no fraction. Sub-second precision is dropped on output, and JSON in another shape
 * fails to parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ContaTransacaoListDto(
  UUID id,
  UUID autorizacao,
  Long sequencial,
  ContaTransacaoType tipo,
  String codigo,
  String descricao,
  String observacao,
  BigDecimal valor,
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  LocalDateTime dataCadastro
) implements Serializable {
}
