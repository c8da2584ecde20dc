/*
 * Immutable record with an id, a java.time.Year and a representative name; unknown JSON properties
 * are ignored when deserializing.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.Year;

@JsonIgnoreProperties(ignoreUnknown = true)
public record MetaClienteListDto
        (
                int id,
                Year ano,
                String representanteNome
        )
        implements Serializable {
}
