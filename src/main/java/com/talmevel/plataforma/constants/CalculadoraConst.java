package com.talmevel.plataforma.constants;

import java.math.BigDecimal;

/**
 * Fixed BigDecimal values for CalculadoraBD and the criteria queries; each ZERO_SCALE_* zero
 * carries the scale of the columns it stands in for.
 */
public final class CalculadoraConst {

    private CalculadoraConst() {
    }

    public static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    public static final BigDecimal CENT = new BigDecimal("0.01");

    /**
     * Money and percentage columns (scale 2).
     */
    public static final BigDecimal ZERO_SCALE_DEFAULT = BigDecimal.ZERO.setScale(2);
    /**
     * Scale matters for BigDecimal.equals: 100.00 does not equal 100. Compare with these scaled
     * forms or with compareTo.
     */
    public static final BigDecimal HUNDRED_SCALE_DEFAULT = HUNDRED.setScale(2);

    /**
     * ACRESCIMO_DESCONTO_PORCENTO columns (scale 4).
     */
    public static final BigDecimal ZERO_SCALE_ACRESCIMO_DESCONTO = BigDecimal.ZERO.setScale(4);

    /**
     * CUBAGEM columns (scale 7).
     */
    public static final BigDecimal ZERO_SCALE_CUBAGEM = BigDecimal.ZERO.setScale(7);
}
