/*
 * Argument error for a sub item quantity change that exceeds the item's total balance, optionally
 * reporting balance and quantity.
 */
package com.talmevel.plataforma.exception.laudo;

public final class QuantidadeTotalSubItemInvalidaException extends IllegalArgumentException {

    private static final long serialVersionUID = -373771006899046008L;

    public QuantidadeTotalSubItemInvalidaException() {
        super("Não é possível alterar a quantidade do sub item por escassez de saldo no total do item.");
    }

    public QuantidadeTotalSubItemInvalidaException(final String saldo) {
        super(String.format("Não é possível alterar a quantidade do sub item por escassez de saldo no total do item.%n%n Saldo: %s", saldo));
    }

    /**
     * Saldo is printed before Quantidade, matching argument order; %n emits the platform line
     * separator, so the breaks vary by system.
     */
    public QuantidadeTotalSubItemInvalidaException(final String saldo, final String qnt) {
        super(String.format("Não é possível alterar a quantidade do sub item por escassez de saldo no total do item.%n%nSaldo: %s%n%nQuantidade: %s", saldo, qnt));
    }
}
