/*
 * Serializable report row for one pre-invoice line, with item number, source invoice number,
 * product codes and description, CFOP, unit, quantity, weights, and ICMS, IPI and ST values with
 * their rates or base.
 */
package com.talmevel.plataforma.dto.report;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Only item is a primitive int; qnt and every BigDecimal may be null, so code reading them must
 * allow for missing values.
 */
public record PreNotaItemReportDto(int item,
                                   String numeroNFOrigem,
                                   String codigoProduto,
                                   String descricaoProduto,
                                   String ncmProduto,
                                   String cfop,
                                   String un,
                                   Integer qnt,
                                   BigDecimal pesoLiquido,
                                   BigDecimal pesoBruto,
                                   BigDecimal icmsValor,
                                   BigDecimal icmsAliquota,
                                   BigDecimal ipiValor,
                                   BigDecimal ipiAliquota,
                                   BigDecimal stValor,
                                   BigDecimal stBase,
                                   BigDecimal precoUnitario,
                                   BigDecimal valorTotal,
                                   BigDecimal valorSuframa) implements Serializable {

}
