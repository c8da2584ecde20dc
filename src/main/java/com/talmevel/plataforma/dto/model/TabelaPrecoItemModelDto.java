/*
 * Carries one price-table item between JSON and the entity layer: Jackson fills the record from a
 * payload and ignores unknown properties, and toEntity passes the whole record to the
 * TabelaPrecoItemTotvsEdi constructor. No constructor from the entity is declared here, so this
 * type only defines the DTO-to-entity direction.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.lite.ProdutoLiteDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.entity.type.TabelaPrecoOperacoesType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoItemModelDto(
        Integer id,
        Integer numero,
        Boolean ativo,
        BigDecimal precoVenda,
        BigDecimal valorDesconto,
        BigDecimal precoMaximo,
        BigDecimal porcentagemDesconto,
        TabelaPrecoOperacoesType operacoes,
        LocalDate dataVigencia,
        Integer id_DA1010,
        Boolean syncTotvs,
        Boolean deletar,

        TabelaPrecoModelDTO tabelaPreco,
        ProdutoLiteDto produto

) implements Serializable {

    /**
     * Each call builds a new entity from the current component values, and the contract annotation
     * states this for static analysis.
     */
    @Contract(" -> new")
    public @NotNull TabelaPrecoItemTotvsEdi toEntity() {
        return new TabelaPrecoItemTotvsEdi(this);
    }

}
