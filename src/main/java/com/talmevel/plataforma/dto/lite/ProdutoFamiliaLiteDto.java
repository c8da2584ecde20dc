/*
 * Holds an immutable, serializable product-family entry with codigo_ZZF010, description, id_ZZF010
 * and block flag; its primitives default to 0 or false when absent from JSON.
 */
package com.talmevel.plataforma.dto.lite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaLiteDto(int id,
                                    String codigo_ZZF010,
                                    String descricao,
                                    int id_ZZF010,
                                    boolean bloqueado) implements Serializable { }
