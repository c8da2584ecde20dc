/*
 * Phone entry of the registration response, with area code and number kept as strings.
 */
package com.talmevel.plataforma.dto.serpro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record TelefoneSerproDto(
        String ddd,
        String numero
) implements Serializable {
}
