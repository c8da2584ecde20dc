/*
 * Maps one price-table line from JSON with external column keys, embedding its parent price table
 * and product as nested records, and turns it into a TabelaPrecoItemTotvsEdi through that entity's
 * constructor. Prices and the effective date stay as strings, leaving any parsing to the entity
 * side.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * operacoes is a primitive char, so unlike the boxed fields it can never be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoItemProtheusDto(
        @JsonProperty(value = "R_E_C_N_O_") Integer id,
        @JsonProperty(value = "DA1_ITEM") Integer numero,
        @JsonProperty(value = "DA1_PRCVEN") String precoVenda,
        @JsonProperty(value = "DA1_PRCMAX") String precoMaximo,
        @JsonProperty(value = "DA1_VLRDES") String valorDesconto,
        @JsonProperty(value = "DA1_ATIVO") String ativo,
        @JsonProperty(value = "DA1_TPOPER") char operacoes,
        @JsonProperty(value = "DA1_DATVIG") String dataVigencia,
        @JsonProperty(value = "DA0010") TabelaPrecoProtheusDTO tabelaPreco,
        @JsonProperty(value = "SB1010") ProdutoProtheusDTO produto
) {

    @Contract(value = " -> new")
    public @NotNull TabelaPrecoItemTotvsEdi toEntity() {
        return new TabelaPrecoItemTotvsEdi(this);
    }
}
