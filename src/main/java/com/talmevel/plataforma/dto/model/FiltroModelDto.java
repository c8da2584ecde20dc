/*
 * Describes a filter definition with Bean Validation constraints on incoming data and converts to
 * and from the Filtro entity, with the conversion back named toModel. The jakarta NotNull is
 * imported by its short name, so the JetBrains annotations are written with their full name to
 * avoid the clash.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.talmevel.plataforma.entity.type.FiltroType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;

/**
 * The NotNull and Size constraints act only when the record is validated; the Filtro-taking
 * constructor copies values without checking them. Size counts characters, so a 256-character nome
 * is rejected when validated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record FiltroModelDto (
    Integer id,
    @NotNull @Size(max = 255) String nome,
    @Size(max = 510) String descricao,
    @NotNull FiltroType tipo,
    String valorDefault,
    @NotNull FiltroRestricaoType restricaoDefault,
    @NotNull @Size(max = 255) String componente,
    @NotNull @Size(max = 255) String modulo,
    @NotNull @Size(max = 255) String campo,
    Boolean preenchimentoAutoDefault
) implements Serializable {

    public FiltroModelDto(@org.jetbrains.annotations.NotNull Filtro model) {
        this(
            model.getId(),
            model.getNome(),
            model.getDescricao(),
            model.getTipo(),
            model.getValorDefault(),
            model.getRestricaoDefault(),
            model.getComponente(),
            model.getModulo(),
            model.getCampo(),
            model.getPreenchimentoAutoDefault()
        );
    }

    @Contract(" -> new")
    @org.jetbrains.annotations.NotNull
    public Filtro toModel() {
        return new Filtro(this);
    }

}
