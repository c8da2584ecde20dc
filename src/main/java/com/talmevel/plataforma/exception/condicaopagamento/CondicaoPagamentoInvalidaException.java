/*
 * Signals an invalid payment condition as an IllegalArgumentException, with a fixed message or
 * that message plus caller-supplied detail.
 */
package com.talmevel.plataforma.exception.condicaopagamento;

public final class CondicaoPagamentoInvalidaException
		extends IllegalArgumentException {

	private static final long serialVersionUID = 1932969680909138807L;

	public CondicaoPagamentoInvalidaException() {
		super("Condição de pagamento inválida!");
	}

	public CondicaoPagamentoInvalidaException(
			final String complemento) {
		// %n puts the detail on its own line using the platform line separator.
		super(String.format("Condição de pagamento inválida!%n%s", complemento));
	}
}
