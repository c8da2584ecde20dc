/*
 * Holds the PIS, Cofins and interstate tax rate constants. Each BigDecimal is built from a string,
 * so it keeps an exact value and a scale of two, for example 1.65 rather than a binary
 * approximation.
 */
package com.talmevel.plataforma.constants.entity.embed;

import java.math.BigDecimal;

public final class ImpostoConst {

    /**
     * Aliquota do PIS.
     */
    public static final BigDecimal ALIQUOTA_PIS = new BigDecimal("1.65");

    /**
     * Aliquota do Cofins.
     */
    public static final BigDecimal ALIQUOTA_COFINS = new BigDecimal("7.60");

    /**
     * Aliquota interestadual.
     */
    public static final BigDecimal ALIQUOTA_INTERESTADUAL = new BigDecimal("4.00");

    private ImpostoConst() {
        super();
    }

}
