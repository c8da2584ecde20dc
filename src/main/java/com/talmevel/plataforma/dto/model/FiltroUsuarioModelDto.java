/*
 * Links a filter to a user with that user's chosen value and restriction, plus flags that say
 * whether the filter defaults apply. The constructor converts the filtro and usuario relations
 * through toModelDTO and copies the rest, and toModel builds a FiltroUsuario from the record.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;

@JsonIgnoreProperties(ignoreUnknown = true)
public record FiltroUsuarioModelDto(
    @NotNull FiltroModelDto filtro,
    @NotNull UsuarioModelDTO usuario,
    String valor,
    @NotNull FiltroRestricaoType resticao,
    Boolean usarValorDefault,
    Boolean usarRestricaoDefault,
    Boolean preenchimentoAuto
) implements Serializable {

    /**
     * A null filtro or usuario becomes a null component even though both components carry NotNull.
     * Those constraints act only when the record is validated, not in this constructor.
     */
    public FiltroUsuarioModelDto(@org.jetbrains.annotations.NotNull final FiltroUsuario model) {
        this(
                model.getFiltro() == null ? null : model.getFiltro().toModelDTO(),
                model.getUsuario() == null ? null : model.getUsuario().toModelDTO(),
                model.getValor(),
                model.getResticao(),
                model.getUsarValorDefault(),
                model.getUsarRestricaoDefault(),
                model.getPreenchimentoAuto()
        );
    }

    @Contract(" -> new")
    @org.jetbrains.annotations.NotNull
    public FiltroUsuario toModel() {
        return new FiltroUsuario(this);
    }
}
