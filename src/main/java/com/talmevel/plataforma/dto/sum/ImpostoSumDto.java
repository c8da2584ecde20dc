/*
 * Read-only contract of thirteen BigDecimal accessors, one for each tax value named in its method
 * and ending with the overall tax total; an implementation must supply every one.
 */
package com.talmevel.plataforma.dto.sum;

import java.math.BigDecimal;

public interface ImpostoSumDto {
    BigDecimal impostoValorST();
    BigDecimal impostoValorIPI();
    BigDecimal impostoValorICC();
    BigDecimal impostoValorDifal();
    BigDecimal impostoValorICMS();
    BigDecimal impostoValorPIS();
    BigDecimal impostoValorCOFINS();
    BigDecimal impostoValorZFC();
    BigDecimal impostoValorZFP();
    BigDecimal impostoValorComplementarFECP();
    BigDecimal impostoValorFECPdoST();
    BigDecimal impostoValorTotalSuframa();
    BigDecimal impostoValorTotalImposto();
}
