package com.talmevel.plataforma.dto.sum;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Sums of the items of a quote, one row built by OrcamentoItemRepositoryImpl.headSum. The
 * component order is the order of that query. Every sum is null when no item matches.
 */
public record OrcamentoItemHeadSumDto(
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
        BigDecimal valorTotalFatura,
        BigDecimal valorTotalVoucher,
        BigDecimal valorTotalOriginal,
        BigDecimal valorTotalFaturaOriginal,
        BigDecimal margemUltrapassadaTotal
) implements ImpostoSumDto, Serializable {

    /**
     * Totals of a quote without items: every sum is zero.
     */
    public OrcamentoItemHeadSumDto() {
        // Gives one zero per component, 24 in declared order. BigDecimal.ZERO has scale 0, so
        // equals against a summed 0.00 is false; compare amounts with compareTo. Adding a
        // component requires another zero here.
        this(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }
}
