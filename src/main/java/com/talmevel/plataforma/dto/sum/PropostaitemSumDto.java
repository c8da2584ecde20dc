package com.talmevel.plataforma.dto.sum;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Sums of the items of a proposal, one row built by PropostaItemRepositoryImpl.sum. The component
 * order is the order of that query.
 */
public record PropostaitemSumDto(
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
        BigDecimal comissao,
        BigDecimal valorTotal,
        BigDecimal valorFrete,
        BigDecimal valorTotalFatura
) implements ImpostoSumDto, Serializable {

    /**
     * Totals of a proposal without items: every sum is zero.
     */
    public PropostaitemSumDto() {
        // Gives one zero per component, 18 in declared order. BigDecimal.ZERO has scale 0, so
        // equals against a summed 0.00 is false; use compareTo. Adding a component requires
        // another zero here.
        this(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }
}
