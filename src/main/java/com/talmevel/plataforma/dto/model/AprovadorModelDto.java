package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Approver with its user and regional; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AprovadorModelDto(
        Integer id,
        Short nivel,
        AprovadorSolicitacaoType tipo,
        UsuarioModelDTO usuario,
        RegionalModelDto regional
) implements Serializable {

    /**
     * User and regional are converted only when present and otherwise stay null. The entity must
     * not be null.
     */
    public AprovadorModelDto(@NotNull final Aprovador entity) {
        // Arguments follow the component order id, nivel, tipo, usuario, regional. Nivel is a
        // Short here, so an Integer level from elsewhere must be narrowed before it reaches this
        // record.
        this(
                entity.getId(),
                entity.getNivel(),
                entity.getTipo(),
                entity.getUsuario() == null ? null : entity.getUsuario().toModelDTO(),
                entity.getRegional() == null ? null : entity.getRegional().toModelDTO()
        );
    }

    /**
     * Always returns a new entity instance built from this record.
     */
    @Contract(" -> new")
    public @NotNull Aprovador toEntity() {
        // All field mapping back to the entity happens in the Aprovador constructor that takes
        // this record.
        return new Aprovador(this);
    }

}
