/*
 * Immutable record for picking a municipio: id, name, and the UF sigla and name reached through
 * its microrregiao and mesorregiao; unknown JSON properties are ignored.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record MunicipioSelectListDto
        (
                int id,
                String nome,
                String microrregiaoMesorregiaoUfSigla,
                String microrregiaoMesorregiaoUfNome
        )
        implements Serializable {
}
