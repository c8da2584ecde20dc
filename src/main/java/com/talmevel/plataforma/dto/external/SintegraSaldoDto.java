/*
 * Binds a balance response and reads the count of available lookups into saldo, which is boxed so
 * a missing value stays null.
 */
package com.talmevel.plataforma.dto.external;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record SintegraSaldoDto (
        String code,
        String status,
        String message,
        @JsonProperty("qtd_consultas_disponiveis") Integer saldo
) implements Serializable {
}
