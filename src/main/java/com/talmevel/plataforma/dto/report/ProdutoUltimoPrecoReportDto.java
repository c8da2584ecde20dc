/*
 * Serializable report row that pairs a client and a product with the last price sold, list price,
 * maximum-discount price, quantity and last sale date.
 */
package com.talmevel.plataforma.dto.report;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * idCliente, idProduto and quantidade are primitive ints, so passing a null Integer for them fails
 * on unboxing; dataUltimaVenda is a LocalDate with no time or zone.
 */
public record ProdutoUltimoPrecoReportDto(int idCliente,
                                          int idProduto,
                                          String cnpj,
                                          String razaoSocial,
                                          String codigo,
                                          String descricao,
                                          String familia,
                                          BigDecimal precoVendaUltimoPraticado,
                                          BigDecimal precoLista,
                                          BigDecimal precoDescontoMax,
                                          int quantidade,
                                          LocalDate dataUltimaVenda,
                                          String produtoGrupoDescricao) implements Serializable {

}
