package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.BancoBrasil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Brazilian bank from the central bank list; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record BancoBrasilModelDTO(
        Integer id,
        String numeroCodigo,
        String nomeReduzido,
        String nomeExtenso,
        LocalDate dataInicioOperacao,
        Boolean deletado
) implements Serializable {

    /**
     * Copies the entity fields one to one. The entity must not be null.
     */
    public BancoBrasilModelDTO(@NotNull final BancoBrasil entity) {
        // Arguments follow the component order. The three String fields can be swapped with no
        // compile error, so keep numeroCodigo, nomeReduzido and nomeExtenso in this sequence.
        this(
                entity.getId(),
                entity.getNumeroCodigo(),
                entity.getNomeReduzido(),
                entity.getNomeExtenso(),
                entity.getDataInicioOperacao(),
                entity.getDeletado()
        );
    }

    /**
     * Always returns a new entity instance built from this record.
     */
    @Contract(" -> new")
    public @NotNull BancoBrasil toEntity() {
        // All field mapping back to the entity happens in the BancoBrasil constructor that takes
        // this record.
        return new BancoBrasil(this);
    }

}
