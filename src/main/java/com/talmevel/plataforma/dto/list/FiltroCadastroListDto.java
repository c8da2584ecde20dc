/*
 * Immutable record describing a registered filter: the field, module and component it targets,
 * plus its default value, default restriction and default auto-fill flag.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.talmevel.plataforma.entity.type.FiltroType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

/**
 * Unknown JSON properties are ignored; Bean Validation requires tipo, restricaoDefault and the
 * four 255-character text fields, while descricao and valorDefault may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record FiltroCadastroListDto(
        int id,
        @NotNull @Size(max = 255)
        String nome,
        @Size(max = 510)
        String descricao,
        @NotNull
        FiltroType tipo,
        String valorDefault,

        @NotNull
        FiltroRestricaoType restricaoDefault,
        @NotNull @Size(max = 255)
        String componente,
        @NotNull @Size(max = 255)
        String modulo,
        @NotNull @Size(max = 255)
        String campo,
        Boolean preenchimentoAutoDefault) implements Serializable {

}
