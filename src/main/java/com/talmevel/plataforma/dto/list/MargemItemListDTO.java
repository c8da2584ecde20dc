/*
 * Immutable record for one item in a margin view: sequence, quantity, product id, multiple, code
 * and description, unit price, net, total and invoiced values, minimum price, margin and gross
 * margin.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;

public record MargemItemListDTO(
        int id,
        int sequencial,
        int quantidade,
        int idProduto,
        int multiploProduto,
        String codigoProduto,
        String descricaoProduto,
        BigDecimal valorUnitarioProduto,
        BigDecimal valorLiquido,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,
        BigDecimal precoMinimo,
        BigDecimal margem,
        BigDecimal margemGross) implements Serializable {
}
