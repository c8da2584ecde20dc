/*
 * Rejects a reservation whose quantity exceeds the stock balance available, via an unchecked
 * IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaQuantidadeMaiorEstoqueException extends IllegalArgumentException {
	private static final long serialVersionUID = 223002761883335838L;

	public ReservaQuantidadeMaiorEstoqueException() {
		super("A Reserva não pode ter uma quantidade maior que o saldo disponível em estoque.");
	}

}
