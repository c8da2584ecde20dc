/*
 * Binds a Suframa lookup response: request code, status and message, address and contact,
 * registration status and validity, incentive type and registration number.
 */
package com.talmevel.plataforma.dto.external;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * JsonProperty maps the snake_case keys, dates stay Strings, and unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record SintegraSuframaDto(
        String code,
        String status,
        String message,
        String cnpj,
        String logradouro,
        String numero,
        String complemento,
        String bairro,
        String cep,
        String municipio,
        String uf,
        String telefone,
        String observacao,
        String version,
        @JsonProperty("tipo_incentivo") String tipoIncentivo,
        @JsonProperty("situacao_cadastral") String situacaoCadastral,
        @JsonProperty("data_validade_cadastral") String dataValidadeCadastral,
        @JsonProperty("nome_empresarial") String nomeEmpresarial,
        @JsonProperty("inscricao_suframa") String inscricaoSuframa,
        @JsonProperty("endereco_eletronico") String enderecoEletronico
) implements Serializable {
}
