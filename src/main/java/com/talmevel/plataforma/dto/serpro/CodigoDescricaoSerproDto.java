/*
 * Code and description pair reused for nested values such as activity codes, legal nature,
 * municipality and country; unknown properties are ignored.
 */
package com.talmevel.plataforma.dto.serpro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record CodigoDescricaoSerproDto(
        String codigo,
        String descricao
) implements Serializable {
}
