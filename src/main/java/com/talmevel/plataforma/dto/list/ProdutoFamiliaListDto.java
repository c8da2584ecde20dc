/*
 * Serializable record for one product family row with id, code, description and block flag,
 * ignoring unknown JSON properties.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaListDto(int id, String codigo_ZZF010, String descricao, boolean bloqueado) implements Serializable {
}
