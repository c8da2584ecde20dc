/*
 * Argument error raised when a sub item's new total quantity would fall below the sum of its
 * approved and rejected quantities.
 */
package com.talmevel.plataforma.exception.laudo;

public final class QntTotalSubItemMenorSomaAprRepException extends IllegalArgumentException {

    private static final long serialVersionUID = -3150293968985286556L;

    public QntTotalSubItemMenorSomaAprRepException() {
        super("Não é possível alterar a quantidade total, pois a quantidade total é inferior a soma da quantidade aprovada e reprovada");
    }
}
