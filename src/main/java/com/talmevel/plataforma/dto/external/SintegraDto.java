/*
 * Binds a company registry lookup response: request code, status and message, address, CNPJ, state
 * registration details, tax regime, company size and the primary CNAE. JsonProperty maps the
 * snake_case keys to camelCase components, and every date stays a String.
 */
package com.talmevel.plataforma.dto.external;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record SintegraDto(
  String code,
  String status,
  String message,
  String uf,
  String municipio,
  String logradouro,
  String complemento,
  String cep,
  String numero,
  String cnpj,
  @JsonProperty("nome_empresarial") String nomeEmpresarial,
  @JsonProperty("inscricao_estadual") String inscricaoEstadual,
  @JsonProperty("tipo_inscricao") String tipoInscricao,
  @JsonProperty("data_situacao_cadastral") String dataSituacaoCadastral,
  @JsonProperty("situacao_cnpj") String situacaoCNPJ,
  @JsonProperty("situacao_ie") String situacaoIncricaoEstadual,
  @JsonProperty("nome_fantasia") String nomeFantasia,
  @JsonProperty("data_inicio_atividade") String dataInicioAtividade,
  @JsonProperty("regime_tributacao") String regimeTributacao,
  @JsonProperty("informacao_ie_como_destinatario") String informacaoIEComoDestinatario,
  @JsonProperty("porte_empresa") String porteEmpresa,
  @JsonProperty("cnae_principal") CnaePrincipalSintegraDto cnae,
  @JsonProperty("data_fim_atividade") String dataFimAtividade
) implements Serializable {
    /**
     * Holds the code and text of the nested cnae_principal object. It carries no ignoreUnknown
     * annotation of its own.
     */
    public record CnaePrincipalSintegraDto(String code, String text) implements Serializable { }
}
