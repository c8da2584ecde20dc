/*
 * Argument error for a defect quantity change that exceeds the laudo's total balance; overloads
 * append the balance and the requested quantity.
 */
package com.talmevel.plataforma.exception.laudo;

public final class QuantidadeTotalSubItemDefeitoInvalidaException extends IllegalArgumentException {

    private static final long serialVersionUID = -7025658010571388455L;

    public QuantidadeTotalSubItemDefeitoInvalidaException() {
        super("Não é possível alterar a quantidade do defeito por escassez de saldo no total do laudo.");
    }

    public QuantidadeTotalSubItemDefeitoInvalidaException(final String saldo) {
        super(String.format("Não é possível alterar a quantidade do defeito por escassez de saldo no total do laudo.%n%n Saldo: %s", saldo));
    }

    /**
     * Both values arrive as preformatted strings, each after a blank line; %s renders a null
     * argument as the text null.
     */
    public QuantidadeTotalSubItemDefeitoInvalidaException(final String saldo, final String qnt) {
        super(String.format("Não é possível alterar a quantidade do defeito por escassez de saldo no total do laudo.%n%nSaldo: %s%n%nQuantidade: %s", saldo, qnt));
    }
}
