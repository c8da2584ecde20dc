/*
 * Holds a file's UUID id, origin, name, format and size as an immutable, serializable record;
 * tamanho and idProtheusReposit are boxed, so an absent JSON value stays null.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ArquivoLiteDto(UUID id,
                             ArquivoOrigemType origem,
                             String nome,
                             String formato,
                             Long tamanho,
                             Integer idProtheusReposit) implements Serializable { }
