/*
 * Registration status block holding code, date and reason as raw strings; unknown properties are
 * ignored.
 */
package com.talmevel.plataforma.dto.serpro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record SituacaoCadastralSerproDto(
        String codigo,
        String data,
        String motivo
) implements Serializable {
}
