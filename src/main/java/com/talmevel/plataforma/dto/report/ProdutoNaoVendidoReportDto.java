/*
 * Serializable report row giving a product's id, code, description, list price and group
 * description; the id is a primitive int and is never null.
 */
package com.talmevel.plataforma.dto.report;

import java.io.Serializable;
import java.math.BigDecimal;

public record ProdutoNaoVendidoReportDto(int id,
                                         String codigo,
                                         String descricao,
                                         BigDecimal precoLista,
                                         String produtoGrupoDescricao) implements Serializable {

}
