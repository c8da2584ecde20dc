package com.talmevel.plataforma.constants;

import java.math.BigDecimal;

/**
 * Business rule figures for margins and commissions.
 */
public final class BusinessRuleConst {

    /**
     * The figures are built from strings so they keep an exact decimal scale, e.g. 0.10 rather
     * than a binary approximation.
     */
    private BusinessRuleConst() {
    }

    /**
     * Fixed share of the item value taken as general expenses in the net margin, as a fraction
     * (multiplied by the value, or by 100 to give points of margin).
     */
    public static final BigDecimal VALOR_PORCENTAGEM_DE_DESPESAS = new BigDecimal("0.10");

    /**
     * Commission percentage an item starts from.
     */
    public static final BigDecimal VALOR_PORCENTAGEM_INICIAL_COMICAO = new BigDecimal("1.00");

    /**
     * Width, in points of surcharge/discount, of each step that raises the commission.
     */
    public static final BigDecimal VALOR_PORCENTAGEM_CONDICIONAL_COMICAO = new BigDecimal("1.00");

    /**
     * Commission percentage added for each step reached.
     */
    public static final BigDecimal VALOR_PORCENTAGEM_ADICIONAL_COMICAO = new BigDecimal("0.10");
}
