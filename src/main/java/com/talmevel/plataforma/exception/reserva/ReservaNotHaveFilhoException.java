/*
 * Rejects an operation on a reservation with no linked reservations; the message asks to link at
 * least one.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaNotHaveFilhoException extends IllegalArgumentException {
	private static final long serialVersionUID = 6008224386144189500L;

	public ReservaNotHaveFilhoException() {
		super("Reserva sem vínculos para executar a operação!\nVincule ao menos 1\n");
	}

}
