/*
 * Wraps the idProdutoFamilia and idCliente pair of a composite key for JSON and converts it to
 * ProdutoFamiliaClienteKey.
 */
package com.talmevel.plataforma.dto.embed;

import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaClienteKeyDto(int idProdutoFamilia, int idCliente) implements Serializable {

    @Contract(value = " -> new", pure = true)
    public @NotNull ProdutoFamiliaClienteKey toKey () {
        return new ProdutoFamiliaClienteKey(idProdutoFamilia, idCliente);
    }
}
