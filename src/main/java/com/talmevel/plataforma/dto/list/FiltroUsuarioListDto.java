/*
 * Immutable record pairing one user's saved value and restriction for a filter with that filter's
 * own defaults, name and description, so both can be shown together.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record FiltroUsuarioListDto(
        int idFiltro,
        int idUsuario,
        String valor,
        @NotNull
        FiltroRestricaoType resticao,
        Boolean usarValorDefault,
        Boolean usarRestricaoDefault,
        Boolean preenchimentoAuto,
        Boolean autoSave,
        String valorDefaultFiltro,
        FiltroRestricaoType restricaoDefaultFiltro,
        String nomeFiltro,
        String descricaoFiltro
) implements Serializable {

}
