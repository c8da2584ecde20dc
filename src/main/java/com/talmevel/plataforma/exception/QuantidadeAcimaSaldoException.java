/*
 * Unchecked IllegalArgumentException for a quantity above the available balance. It can show the
 * balance, or both the requested quantity and the balance.
 */
package com.talmevel.plataforma.exception;

public final class QuantidadeAcimaSaldoException extends IllegalArgumentException {

	private static final long serialVersionUID = -8292893219617222390L;

	public QuantidadeAcimaSaldoException() {
		super("Quantidade acima do saldo para prosseguir.");
	}

	public QuantidadeAcimaSaldoException(final int sld) {
		super(String.format("Quantidade acima do saldo de %d para prosseguir.", sld));
	}

	/**
	 * The first argument is the requested quantity and the second is the balance. For example,
	 * (12, 5) gives "Quantidade de 12 acima do saldo de 5 para prosseguir.".
	 */
	public QuantidadeAcimaSaldoException(final int qnt, final int sld) {
		super(String.format("Quantidade de %d acima do saldo de %d para prosseguir.", qnt, sld));
	}

}
