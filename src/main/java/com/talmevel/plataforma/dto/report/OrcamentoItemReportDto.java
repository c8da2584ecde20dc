/*
 * Serializable report row for one budget item, holding ids, quantity, sequence, product codes and
 * description, plus its amounts both as priced and under the Original-suffixed names.
 */
package com.talmevel.plataforma.dto.report;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The four int components can never be null, while any BigDecimal may be; the three Original
 * amounts keep a second set of values alongside precoVenda, valorTotal and valorTotalFatura.
 */
public record OrcamentoItemReportDto(int id,
                                     int idProduto,
                                     int quantidade,
                                     int sequencial,
                                     String codigoProduto,
                                     String codigoNCM,
                                     String descricaoProduto,
                                     BigDecimal precoVenda,
                                     BigDecimal valorTotal,
                                     BigDecimal valorImpostoIPI,
                                     BigDecimal valorImpostoSuframa,
                                     BigDecimal valorTotalFatura,
                                     BigDecimal precoVendaOriginal,
                                     BigDecimal valorTotalOriginal,
                                     BigDecimal valorTotalFaturaOriginal) implements Serializable {

}
