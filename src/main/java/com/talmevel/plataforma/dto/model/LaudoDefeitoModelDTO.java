/*
 * Carries a LaudoDefeito as an immutable record, converting from the entity and back through
 * toEntity. Unlike its sibling DTOs, nome and descricao pass through ModelUtil.validarString on
 * the way in, while the other fields are copied unchanged.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.entity.type.LaudoDefeitoStatusType;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoDefeitoModelDTO(
        Integer id,
        String nome,
        LaudoDefeitoStatusType status,
        String descricao,
        Boolean reprovarQuantidade,
        Boolean deletado
) implements Serializable {

    public LaudoDefeitoModelDTO(@NotNull final LaudoDefeito model) {
        this(
                model.getId(),
                ModelUtil.validarString(model.getNome()),
                model.getStatus(),
                ModelUtil.validarString(model.getDescricao()),
                model.getReprovarQuantidade(),
                model.getDeletado()
        );
    }

    /**
     * Builds a new LaudoDefeito from this record on every call.
     */
    public LaudoDefeito toEntity() {
        return new LaudoDefeito(this);
    }

}
