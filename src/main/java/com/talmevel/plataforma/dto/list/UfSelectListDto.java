/*
 * Immutable serializable record for one state option in a selection list, with its id,
 * abbreviation and name.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UfSelectListDto(
        int id,
        String sigla,
        String nome
) implements Serializable {}
