/*
 * Flat product view carrying a stock saldo as a double. Unlike its siblings it has no
 * ignoreUnknown annotation, so unknown JSON fields are handled by the mapper's own settings.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.type.ProdutoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;

public record ProdutoEstoqueOnlineDTO(
        int id,
        String codigo_SB1010,
        ProdutoStatusType status,
        String nomeGrupo,
        String nomeFamilia,
        String descricao,
        BigDecimal preco,
        int multiplo,
        double saldo
) implements Serializable {
}
