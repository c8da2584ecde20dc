/*
 * Binds an individual's registry lookup response: request code, status, message, CPF, name, birth
 * and registration dates, status, check digit, receipt and version.
 */
package com.talmevel.plataforma.dto.external;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record SintegraFisicaDto(
        String code,
        String status,
        String message,
        String cpf,
        String nome,
        @JsonProperty("data_nascimento") String dataNascimento,
        @JsonProperty("situacao_cadastral") String situacaoCadastral,
        @JsonProperty("data_inscricao") String dataInscricao,
        @JsonProperty("digito_verificador") String digitoVerificador,
        String comprovante,
        String version
) implements Serializable {
    /**
     * Passes eleven nulls to the canonical constructor, so an empty instance can be created with
     * every component null.
     */
    public SintegraFisicaDto() {
        this(null, null, null, null, null, null, null, null, null, null, null);
    }
}
