/*
 * Serializable record for one product option row with price, promotional price and flag, multiple,
 * inner and outer box counts, and stock.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * promocional and estoque are boxed and may be null. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoSelectListDto(
        int id,
        String codigo_SB1010,
        String descricao,
        BigDecimal precoVenda,
        Boolean promocional,
        BigDecimal precoPromocional,
        int multiplo,
        int qntItensCxInt,
        int qntItensCxExt,
        Double estoque
) implements Serializable {
}
