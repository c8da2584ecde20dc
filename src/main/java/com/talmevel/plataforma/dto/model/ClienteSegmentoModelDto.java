/*
 * Immutable transfer form of a ClienteSegmento. The entity constructor copies the scalar fields
 * and converts the canal relation through its toModelDTO, leaving it null when the segment has
 * none. toEntity hands the record to a ClienteSegmento constructor for the reverse trip, and
 * unknown JSON properties are ignored on input.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ClienteSegmento;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteSegmentoModelDto (
    Integer id,
    String codigo_ZSG010,
    String nome,
    String descricao,
    Boolean bloqueado,
    Integer id_ZSG010,
    Boolean deletado,
    ClienteCanalModelDto canal
) implements Serializable {

    public ClienteSegmentoModelDto(@NotNull final ClienteSegmento entity) {
        this(
                entity.getId(),
                entity.getCodigo_ZSG010(),
                entity.getNome(),
                entity.getDescricao(),
                entity.getBloqueado(),
                entity.getId_ZSG010(),
                entity.getDeletado(),
                entity.getCanal() == null ? null : entity.getCanal().toModelDTO()
        );
    }

    @Contract(" -> new")
    public @NotNull ClienteSegmento toEntity(){
        return new ClienteSegmento(this);
    }

}
