package com.talmevel.plataforma.dto.sum;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Sums of the items of an order, one row built by PedidoItemRepositoryImpl. The component order
 * is the order of that query. Every sum is null when no item matches.
 */
public record PedidoItemHeadSumDto(
        BigDecimal impostoValorST,
        BigDecimal impostoValorIPI,
        BigDecimal impostoValorICC,
        BigDecimal impostoValorDifal,
        BigDecimal impostoValorICMS,
        BigDecimal impostoValorPIS,
        BigDecimal impostoValorCOFINS,
        BigDecimal impostoValorZFC,
        BigDecimal impostoValorZFP,
        BigDecimal impostoValorComplementarFECP,
        BigDecimal impostoValorFECPdoST,
        BigDecimal impostoValorProprioFECP,
        BigDecimal impostoValorTotalSuframa,
        BigDecimal impostoValorTotalImposto,
        BigDecimal cubagem,
        BigDecimal comissao,
        BigDecimal comissao2,
        BigDecimal valorTotal,
        BigDecimal valorFrete,
        BigDecimal valorTotalFatura
) implements ImpostoSumDto, Serializable {

    /**
     * Totals of an order without items: every sum is zero.
     */
    public PedidoItemHeadSumDto() {
        // Gives one zero per component, 20 in declared order. BigDecimal.ZERO has scale 0, so
        // equals against a summed 0.00 is false; use compareTo. Adding a component requires
        // another zero here.
        this(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }
}
