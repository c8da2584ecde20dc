/*
 * Holds a Regiao entity's identifiers, sigla, nome and sync flags as a record. The one-argument
 * constructor fills it from the entity, and toEntity turns it back into a new Regiao.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Regiao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record RegiaoModelDto(
        Integer id,
        Integer id_IBGE,
        String sigla,
        String nome,
        Boolean syncIbge,
        Boolean syncTotvs,
        Boolean deletar
) implements Serializable {

    /**
     * Requires a non-null entity; every value is copied directly, with no nested conversion.
     */
    public RegiaoModelDto(@NotNull final Regiao entity) {
        this(
                entity.getId(),
                entity.getId_IBGE(),
                entity.getSigla(),
                entity.getNome(),
                entity.getSyncIbge(),
                entity.getSyncTotvs(),
                entity.getDeletar()
        );
    }

    @Contract(" -> new")
    public @NotNull Regiao toEntity() {
        return new Regiao(this);
    }
}
