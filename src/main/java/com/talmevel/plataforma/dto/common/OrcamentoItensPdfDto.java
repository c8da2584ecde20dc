package com.talmevel.plataforma.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item row of the quote PDF, built by OrcamentoRepositoryImpl.findItensOrcamentoPdf in this
 * component order. imagemProduto is empty when the product has no image.
 */
public record OrcamentoItensPdfDto(
        Integer sequencial,
        byte[] imagemProduto,
        String codigoProduto,
        String codigoNcm,
        String descricaoProduto,
        Integer quantidade,
        BigDecimal precoVenda,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,
        BigDecimal valorIPI,
        BigDecimal valorTotalSuframa,
        BigDecimal valorLimiteMargem,
        BigDecimal precoVendaOriginal,
        BigDecimal valorTotalOriginal,
        BigDecimal valorTotalFaturaOriginal
) implements Serializable {
}
