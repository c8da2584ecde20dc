/*
 * Serializable record for one product row in a family list: code, description, status enum, sale
 * price, block flag and multiple.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unknown JSON properties are skipped. bloqueado and multiplo are primitives and can't be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoDeFamiliaListDto(
        int id,
        String codigo_SB1010,
        String descricao,
        ProdutoStatusType status,
        BigDecimal precoVenda,
        boolean bloqueado,
        int multiplo
) implements Serializable {
}
