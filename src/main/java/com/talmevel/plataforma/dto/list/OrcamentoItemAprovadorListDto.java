/*
 * Immutable record for one orcamento item as an approver sees it: sequence, quantity, a double
 * saldo, promotion flags, product id, code, description, price and multiple, then sale price,
 * totals, margin, gross margin, state discount, client margin adjustment and minimum discount
 * value.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;

public record OrcamentoItemAprovadorListDto(
        int id,
        int sequencial,
        int quantidade,
        double saldo,
        boolean promocional,
        int produtoId,
        String produtoCodigo_SB1010,
        String produtoDescricao,
        BigDecimal produtoPrecoVenda,
        boolean produtoPromocional,
        int produtoMultiplo,

        BigDecimal precoVenda,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,
        BigDecimal margem,
        BigDecimal margemGross,
        BigDecimal descontoEstado,
        BigDecimal clienteAjusteMargem,
        BigDecimal valorMinimoDesconto) implements Serializable {
}
