/*
 * Maps a ProdutoCliente entity to a serializable record, converting its nested cliente and produto
 * to model DTOs, and maps the record back through toEntity.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ProdutoCliente;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoClienteModelDto(
        Integer id,
        String ean,
        String codigo,
        String descricao,
        Boolean deletado,
        ClienteModelDto cliente,
        ProdutoModelDto produto
) implements Serializable {

    /**
     * The null checks let an entity without a cliente or produto still convert, leaving that
     * component null.
     */
    public ProdutoClienteModelDto(@NotNull final ProdutoCliente entity) {
        this(
                entity.getId(),
                entity.getEan(),
                entity.getCodigo(),
                entity.getDescricao(),
                entity.getDeletado(),
                entity.getCliente() == null ? null : entity.getCliente().toModelDTO(),
                entity.getProduto() == null ? null : entity.getProduto().toModelDTO()
        );
    }

    @Contract(" -> new")
    public @NotNull ProdutoCliente toEntity() {
        // Each call builds a new ProdutoCliente from this record.
        return new ProdutoCliente(this);
    }
}
