package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Customer group with its price table; unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteGrupoModelDto(
        Integer id,
        String codigo_ACY010,
        String descricao,
        Integer id_ACY010,
        Boolean deletado,
        TabelaPrecoModelDTO tabelaPreco
) implements Serializable {

    /**
     * The price table is converted only when present and otherwise stays null. The entity must
     * not be null.
     */
    public ClienteGrupoModelDto(@NotNull final ClienteGrupo entity) {
        // Arguments follow the component order. The Integers id and id_ACY010, and the Strings
        // codigo_ACY010 and descricao, can be swapped with no compile error.
        this(
                entity.getId(),
                entity.getCodigo_ACY010(),
                entity.getDescricao(),
                entity.getId_ACY010(),
                entity.getDeletado(),
                entity.getTabelaPreco() == null ? null : entity.getTabelaPreco().toModelDTO()
        );
    }

    /**
     * Always returns a new entity instance built from this record.
     */
    @Contract(" -> new")
    public @NotNull ClienteGrupo toEntity() {
        // All field mapping back to the entity happens in the ClienteGrupo constructor that takes
        // this record.
        return new ClienteGrupo(this);
    }

}
