/*
 * Carries a customer tax group between the ClienteGrupoTributario entity and JSON, copied one to
 * one in each direction. The entity constructor fills the record, and toEntity hands the record to
 * the entity constructor that takes it.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Customer tax group; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteGrupoTributarioModelDTO(
        Integer id,
        String codigo_ZZG010,
        ClienteType tipo,
        String descricao,
        String observacao,
        Integer id_ZZG010,
        Boolean syncTotvs,
        Boolean deletar
) implements Serializable {

    /**
     * Copies the entity fields one to one. The entity must not be null.
     */
    public ClienteGrupoTributarioModelDTO(@NotNull final ClienteGrupoTributario entity) {
        // Arguments are passed by position, so the same-typed pairs (descricao and observacao,
        // syncTotvs and deletar) would swap silently if reordered.
        this(
                entity.getId(),
                entity.getCodigo_ZZG010(),
                entity.getTipo(),
                entity.getDescricao(),
                entity.getObservacao(),
                entity.getId_ZZG010(),
                entity.getSyncTotvs(),
                entity.getDeletar()
        );
    }

    @Contract(" -> new")
    public @NotNull ClienteGrupoTributario toEntity() {
        // Returns a new entity on each call and leaves the record itself unchanged.
        return new ClienteGrupoTributario(this);
    }

}
