/*
 * Computes a commission percentage. It starts from an initial percentage and adds a fixed
 * increment for each threshold step that acreDesc reaches, with the first threshold shifted by the
 * discounts minus the largest margin-adjustment value.
 */
package com.talmevel.plataforma.util;

import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.entity.type.AjusteMargemType;

import java.math.BigDecimal;

public final class BusinessRuleUtil {

    private BusinessRuleUtil() {
        super();
    }

    public static BigDecimal comissaoPorcento(final BigDecimal descontos, final BigDecimal acreDesc) {

        // Null discounts give zero rather than the initial percentage.
        if (descontos == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal descontoAjuste = CalculadoraBD.subtrair(descontos, AjusteMargemType.getMaiorValor());
        // A null acreDesc counts as zero, so it still reaches the first threshold when that
        // threshold is zero or negative.
        BigDecimal acreDescPorcento = acreDesc == null ? BigDecimal.ZERO : acreDesc;

        // Each conditional step reached by acreDesc adds the additional percentage to the initial one
        BigDecimal resultado = BusinessRuleConst.VALOR_PORCENTAGEM_INICIAL_COMICAO;
        // The first threshold is the largest adjustment minus the discounts plus one step, so
        // larger discounts lower it.
        BigDecimal aux = CalculadoraBD.somarBruto(descontoAjuste.negate(), BusinessRuleConst.VALOR_PORCENTAGEM_CONDICIONAL_COMICAO);
        while (CalculadoraBD.isBaseMaiorOuIgualValor(acreDescPorcento, aux)) {
            resultado = CalculadoraBD.somar(resultado, BusinessRuleConst.VALOR_PORCENTAGEM_ADICIONAL_COMICAO);
            aux = CalculadoraBD.somarBruto(aux, BusinessRuleConst.VALOR_PORCENTAGEM_CONDICIONAL_COMICAO);
        }

        return resultado;
    }
}
