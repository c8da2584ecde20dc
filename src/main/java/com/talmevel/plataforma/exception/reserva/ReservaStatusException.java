/*
 * Rejects an operation on a reservation whose status is incompatible, via IllegalArgumentException
 * with fixed text.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaStatusException extends IllegalArgumentException {
	private static final long serialVersionUID = 8329997080122689918L;

	public ReservaStatusException() {
		super("Reserva com status incompatível para executar a operação!");
	}

}
