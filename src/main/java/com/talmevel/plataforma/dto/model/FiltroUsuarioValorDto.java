/*
 * Holds a user's filter value beside the filter's default value; both flags are primitive, so
 * never null.
 */
package com.talmevel.plataforma.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record FiltroUsuarioValorDto(
    String valor,
    boolean usarValorDefault,
    boolean preenchimentoAuto,
    String valorDefaultFiltro
) implements Serializable {

}
