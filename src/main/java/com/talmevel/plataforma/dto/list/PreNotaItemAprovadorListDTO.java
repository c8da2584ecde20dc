/*
 * Serializable record for one pre-nota item row with product, origin invoice item and quantity,
 * weights, CFOP, tax values and rates, and prices.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every component except id is a reference type, so any of them may be null. Monetary values and
 * rates use BigDecimal, which keeps decimal precision.
 */
public record PreNotaItemAprovadorListDTO(
        int id,
        Integer idProduto,
        Integer item,
        Integer itemOrigem,

        String produtoCodigo,
        String produtoDescricao,

        String nfOrigemNumero,
        Integer quantidade,
        Integer itemOrigemQuantidade,

        BigDecimal pesoLiquido,
        BigDecimal pesoBruto,
        String cfop,

        BigDecimal icmsValor,
        BigDecimal icmAliquota,
        BigDecimal ipiValor,
        BigDecimal ipiAliquota,
        BigDecimal stValor,
        BigDecimal baseSt,
        BigDecimal precoVenda,
        BigDecimal precoTotal,
        BigDecimal valorBruto

) implements Serializable {
}
