/*
 * Holds a transfer between two accounts given by id, with three checks on its inputs: same source
 * and target account, zero amount, negative amount.
 */
package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.util.CalculadoraBD;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * Form to move a value from one account (contaDeId) to another (contaParaId).
 */
public record ContaTransacaoTransferenciaFormDto(
        int contaDeId,
        int contaParaId,
        BigDecimal valor,
        String observacao
) implements Serializable {

    public boolean isContasIguais() {
        // Both ids are ints, so boxing still compares values; ids 7 and 7 give true.
        return Objects.equals(contaDeId, contaParaId);
    }

    public boolean isSaldoZero() {
        return CalculadoraBD.isIgualAZero(valor);
    }

    public boolean isSaldoNegativo() {
        return CalculadoraBD.isMenorQueZero(valor);
    }
}
