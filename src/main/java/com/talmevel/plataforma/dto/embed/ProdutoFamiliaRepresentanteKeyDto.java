/*
 * Same shape as the client key DTO: pairs idProdutoFamilia with idRepresentante and converts them
 * to ProdutoFamiliaRepresentanteKey.
 */
package com.talmevel.plataforma.dto.embed;

import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaRepresentanteKeyDto(int idProdutoFamilia, int idRepresentante) implements Serializable {

    @Contract(value = " -> new", pure = true)
    public @NotNull ProdutoFamiliaRepresentanteKey toKey () {
        // The family id goes first, matching the component order; each call returns a new key, as
        // the pure contract states.
        return new ProdutoFamiliaRepresentanteKey(idProdutoFamilia, idRepresentante);
    }

}
