/*
 * Binds a Simples Nacional lookup response: request code, status and message, the CNPJ and its
 * head-office CNPJ, the company name, and current and previous regime statuses.
 */
package com.talmevel.plataforma.dto.external;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Scheduling and future events are kept as plain Strings, and JsonProperty maps the snake_case
 * keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record SintegraSimplesNacionalDto(
  String code,
  String status,
  String message,
  String cnpj,
  @JsonProperty("cnpj_matriz") String cnpjMatriz,
  @JsonProperty("nome_empresarial") String nomeEmpresarial,
  @JsonProperty("situacao_simples_nacional") String situacaoSimplesNacional,
  @JsonProperty("situacao_simei") String situacaoSimei,
  @JsonProperty("situacao_simples_nacional_anterior") String situacaoSimplesNacionalAnterior,
  @JsonProperty("situacao_simei_anterior") String situacaoSimeiAnterior,
  String agendamentos,
  @JsonProperty("eventos_futuros_simples_nacional") String eventosFuturosSimplesNacional,
  @JsonProperty("eventos_futuros_simples_simei") String eventosFuturosSimplesSimei
)  implements Serializable {
}
