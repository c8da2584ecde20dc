/*
 * Immutable serializable record for a price table item row, with its selling price and the
 * product's flattened codes, description and own price.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * produtoId is boxed and can be null, while id is a primitive int.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoItemTotvsEdiListDto(
        int id,
        BigDecimal precoVenda,
        // ✅ Produto
        Integer produtoId,
        String produtoCodigo_SB1010,
        String produtoCodigoBarras,
        String produtoCodigoNCM,
        String produtoDescricao,
        BigDecimal produtoPrecoVenda
) implements Serializable {}
