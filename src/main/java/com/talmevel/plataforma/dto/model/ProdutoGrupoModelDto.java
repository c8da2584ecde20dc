/*
 * Copies a ProdutoGrupo entity's fields into an immutable record, and toEntity hands the record to
 * a new ProdutoGrupo. There are no nested relations to convert.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoGrupoModelDto(
        Integer id,
        String codigo_SBM010,
        String descricao,
        Boolean bloqueado,
        Integer id_SBM010,
        Boolean syncTotvs,
        Boolean deletar
) implements Serializable {

    /**
     * Here bloqueado comes before id_SBM010, so this argument order differs from the similar
     * family record and must stay in step with this record's own component list.
     */
    public ProdutoGrupoModelDto(@NotNull final ProdutoGrupo entity) {
        this(
                entity.getId(),
                entity.getCodigo_SBM010(),
                entity.getDescricao(),
                entity.getBloqueado(),
                entity.getId_SBM010(),
                entity.getSyncTotvs(),
                entity.getDeletar()
        );
    }

    @Contract(" -> new")
    public @NotNull ProdutoGrupo toEntity() {
        return new ProdutoGrupo(this);
    }

}
