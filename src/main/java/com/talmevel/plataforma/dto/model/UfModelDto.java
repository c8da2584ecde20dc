/*
 * Carries a state record with its IBGE id, discount and freight figures, tax rates and parent
 * region, and converts it to and from the Uf entity. The entity constructor copies values
 * positionally and nests the region through its toModelDTO. toEntity goes back through the Uf
 * constructor.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Uf;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UfModelDto(
        Integer id,
        Integer ibgeId,
        String sigla,
        String nome,
        BigDecimal descontoEstado,
        BigDecimal descontoFrete,
        BigDecimal taxaFrete,
        BigDecimal valorMinimoTroca,
        Boolean syncIbge,
        Boolean dentroEstado,
        BigDecimal aliquotaDifal,
        BigDecimal aliquotaProprioFECP,

        RegiaoModelDto regiao

) implements Serializable {

    /**
     * BigDecimal values are passed through as they are, so their scale is kept. A null region
     * gives a null regiao component instead of calling toModelDTO on it.
     */
    public UfModelDto(@NotNull final Uf entity) {
        this(
                entity.getId(),
                entity.getIbgeId(),
                entity.getSigla(),
                entity.getNome(),
                entity.getDescontoEstado(),
                entity.getDescontoFrete(),
                entity.getTaxaFrete(),
                entity.getValorMinimoTroca(),
                entity.getSyncIbge(),
                entity.getDentroEstado(),
                entity.getAliquotaDifal(),
                entity.getAliquotaProprioFECP(),
                entity.getRegiao() == null ? null : entity.getRegiao().toModelDTO()
        );
    }

    /**
     * Builds a new Uf from this record on each call.
     */
    @Contract(" -> new")
    public @NotNull Uf toEntity() {
        return new Uf(this);
    }

}
