/*
 * Serializable record for one item row: product identifiers, multiple, sold quantity, cubage,
 * prices and stock.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * estoque is a boxed Double and may be null, while the int components can never be null.
 */
public record PedidoMarketingItemListDTO(
        int id,
        int idProduto,
        int sequencial,
        String codigoProduto,
        String descricaoProduto,
        int multiplo,
        int quantidadeVendida,
        BigDecimal cubagem,
        BigDecimal precoLista,
        BigDecimal precoVenda,
        BigDecimal valorTotal,
        Double estoque
) implements Serializable {
}
