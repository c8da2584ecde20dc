package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.entity.ClienteProduto;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Form to link a product to a client, both given by id.
 */
public record ClienteProdutoFormDto(
        int clienteId,
        int produtoId
) implements Serializable {

    /**
     * Returns a new ClienteProduto holding only the two ids.
     */
    @Contract(" -> new")
    public @NotNull ClienteProduto toEntity() {
        // Both ids are primitive ints, so the entity always gets two non-null ids, including 0.
        return new ClienteProduto(clienteId, produtoId);
    }
}
