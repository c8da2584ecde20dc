/*
 * Carries a customer channel between the ClienteCanal entity and JSON. The canonical constructor
 * takes each component, the entity constructor copies one ClienteCanal, and toEntity builds a new
 * ClienteCanal from the record.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ClienteCanal;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Customer channel; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteCanalModelDto(
        Integer id,
        String codigo_ZSN010,
        String nome,
        String descricao,
        Boolean bloqueado,
        Integer id_ZSN010,
        Boolean deletado
) implements Serializable {

    /**
     * Copies the entity fields one to one. The entity must not be null.
     */
    public ClienteCanalModelDto(@NotNull final ClienteCanal entity) {
        // Arguments bind to the record components by position, so this order must follow the
        // record header.
        this(
                entity.getId(),
                entity.getCodigo_ZSN010(),
                entity.getNome(),
                entity.getDescricao(),
                entity.getBloqueado(),
                entity.getId_ZSN010(),
                entity.getDeletado()
        );
    }

    @Contract(" -> new")
    public @NotNull ClienteCanal toEntity() {
        // Each call returns a fresh entity, built by the ClienteCanal constructor that takes this
        // record.
        return new ClienteCanal(this);
    }

}
