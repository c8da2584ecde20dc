/*
 * Pairs a Laudo's id and status with its PreNota. The PreNota is converted from the entity through
 * toModelDTO and left null when the Laudo has none, and toEntity passes the record to a Laudo
 * constructor.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoModelDTO(
        Integer id,
        LaudoStatusType status,
        PreNotaModelDTO preNota
) implements Serializable {

    public LaudoModelDTO(@NotNull final Laudo model){
        this(
                model.getId(),
                model.getStatus(),
                model.getPreNota() == null ? null : model.getPreNota().toModelDTO()
        );
    }

    public Laudo toEntity() {
        return new Laudo(this);
    }
}
