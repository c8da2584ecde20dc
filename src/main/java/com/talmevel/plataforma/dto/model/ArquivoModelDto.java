package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.UUID;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Stored file with its content; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ArquivoModelDto(
        UUID id,
        Integer idProtheusReposit,
        ArquivoOrigemType origem,
        String nome,
        String formato,
        Long tamanho,
        byte[] data,
        Boolean syncTotvs,
        Boolean deletar
) implements Serializable {

    /**
     * Copies the entity fields one to one, the content included. The entity must not be null.
     */
    public ArquivoModelDto(@NotNull final Arquivo entity) {
        // Record equals and hashCode compare the data component by array reference, not by
        // content. Two records holding equal bytes in different arrays are therefore unequal.
        this(
                entity.getId(),
                entity.getIdProtheusReposit(),
                entity.getOrigem(),
                entity.getNome(),
                entity.getFormato(),
                entity.getTamanho(),
                entity.getData(),
                entity.getSyncTotvs(),
                entity.getDeletar()
        );
    }

    /**
     * Always returns a new entity instance built from this record.
     */
    @Contract(" -> new")
    public @NotNull Arquivo toEntity() {
        // All field mapping back to the entity happens in the Arquivo constructor that takes this
        // record.
        return new Arquivo(this);
    }

}
