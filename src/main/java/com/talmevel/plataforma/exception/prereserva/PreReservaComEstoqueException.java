/*
 * Rejects an operation because the pre-reservation's product still has stock, as an unchecked
 * IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.prereserva;

public class PreReservaComEstoqueException extends IllegalArgumentException {

	public PreReservaComEstoqueException() {
		super("Pré Reserva com Produto possui estoque para realizar a operação!");
	}

	/**
	 * Puts the product name into the message, e.g. "Mesa" gives "Pré Reserva com Produto Mesa
	 * possui estoque...".
	 */
	public PreReservaComEstoqueException(String produtoNome) {
		super("Pré Reserva com Produto " + produtoNome + " possui estoque para realizar a operação!");
	}

}
