/*
 * Maps a price table between TabelaPrecoTotvsEdi and a serializable record. The entity constructor
 * copies each getter into the canonical constructor and converts the nested representative with
 * its own toModelDTO. toEntity sends the record back through the TabelaPrecoTotvsEdi constructor,
 * so the two directions meet only through those entity methods.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiHoraType;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoModelDTO(
        Integer id,
        String codigo_DA0010,
        String descricao,
        LocalDateTime dataDe,
        LocalDateTime dataAte,
        TabelaPrecoTotvsEdiHoraType tipoHora,
        TabelaPrecoTotvsEdiStatusType status,
        Boolean ativo,
        Boolean ecomerce,
        Integer id_DA0010,
        Boolean syncTotvs,
        Boolean deletar,
        RepresentanteModelDto representante
) implements Serializable {

    /**
     * Component order must match the record header exactly, because every argument is positional.
     * The deletar component is filled from getDeleted, and a missing representative stays null
     * instead of calling toModelDTO on null.
     */
    public TabelaPrecoModelDTO(@NotNull final TabelaPrecoTotvsEdi model) {
        this(
                model.getId(),
                model.getCodigo_DA0010(),
                model.getDescricao(),
                model.getDataDe(),
                model.getDataAte(),
                model.getTipoHora(),
                model.getStatus(),
                model.getAtivo(),
                model.getEcomerce(),
                model.getId_DA0010(),
                model.getSyncTotvs(),
                model.getDeleted(),
                model.getRepresentante() == null ? null : model.getRepresentante().toModelDTO()
        );
    }

    /**
     * Returns a new entity on every call; the nested representative travels inside this record,
     * and the entity constructor decides how it is converted.
     */
    @Contract(" -> new")
    public @NotNull TabelaPrecoTotvsEdi toEntity() {
        return new TabelaPrecoTotvsEdi(this);
    }
}
