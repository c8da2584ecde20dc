/*
 * Copies a ProdutoFamilia entity's scalar fields into a record, and toEntity builds a new entity
 * from that record. There are no nested relations, so the conversion needs no null checks.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaModelDto(
        Integer id,
        String codigo_ZZF010,
        String descricao,
        Integer id_ZZF010,
        Boolean syncTotvs,
        Boolean deletar,
        Boolean bloqueado
) implements Serializable {

    /**
     * Arguments are positional and must follow the component order; swapping two Boolean flags
     * such as deletar and bloqueado would still compile.
     */
    public ProdutoFamiliaModelDto(@NotNull final ProdutoFamilia entity) {
        this(
                entity.getId(),
                entity.getCodigo_ZZF010(),
                entity.getDescricao(),
                entity.getId_ZZF010(),
                entity.getSyncTotvs(),
                entity.getDeletar(),
                entity.getBloqueado()
        );
    }

    @Contract(" -> new")
    public @NotNull ProdutoFamilia toEntity() {
        return new ProdutoFamilia(this);
    }
}
