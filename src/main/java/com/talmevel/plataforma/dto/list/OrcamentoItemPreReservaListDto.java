/*
 * Record for an item row with stock and pre-reserva data. Its secondary constructor derives the
 * two boolean flags from estoque and idPreReserva.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record OrcamentoItemPreReservaListDto(
        int id,
        int sequencial,
        int quantidade,
        double estoque,
        int idPreReserva,
        int idProduto,
        String descricaoProduto,
        String codigoProduto,
        boolean existePreReserva,
        boolean gerarPreReserva
) implements Serializable {

    /**
     * Eight-argument constructor that delegates to the canonical one, passing derived flags.
     */
    public OrcamentoItemPreReservaListDto(
            int id,
            int sequencial,
            int quantidade,
            double estoque,
            int idPreReserva,
            int idProduto,
            String descricaoProduto,
            String codigoProduto
    ) {
        // Negative stock is clamped to 0, while the flags use the raw value. For example, estoque
        // -3 with idPreReserva 0 gives estoque 0, existePreReserva false and gerarPreReserva true.
        // Estoque 5 gives gerarPreReserva false.
        this(id, sequencial, quantidade, Math.max(estoque, 0),
                idPreReserva, idProduto, descricaoProduto, codigoProduto,
                idPreReserva != 0, estoque <= 0 && idPreReserva == 0
        );
    }
}
