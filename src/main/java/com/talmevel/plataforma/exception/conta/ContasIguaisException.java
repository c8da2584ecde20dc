/*
 * Rejects an operation given the same account twice, as an IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.conta;

public final class ContasIguaisException
		extends IllegalArgumentException {

	private static final long serialVersionUID = 2939106868723396920L;

	public ContasIguaisException() {
		super("Contas iguais para executar a operação!");
	}
}
