/*
 * Unchecked IllegalArgumentException for a quantity below a limit, with an optional integer limit
 * shown in the message.
 */
package com.talmevel.plataforma.exception;

public final class QuantidadeAbaixoException extends IllegalArgumentException {

	private static final long serialVersionUID = -7219495584147756573L;

	public QuantidadeAbaixoException() {
		super("Quantidade abaixo para prosseguir.");
	}

	public QuantidadeAbaixoException(final int sld) {
		super(String.format("Quantidade abaixo de %d para prosseguir.", sld));
	}

}
