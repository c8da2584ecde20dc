/*
 * Rejects a quantity that does not fit the multiple; its two-line message asks to adjust the
 * quantity before continuing.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaQuantidadeMultiploException extends IllegalArgumentException {
	private static final long serialVersionUID = 8220804720903204946L;

	public ReservaQuantidadeMultiploException() {
		super("Quantidade de múltiplo incorreta para executar a operação!\n" + "Ajuste a quantidade com o múltiplo para prosseguir!\n");
	}

}
