/*
 * Signals a pre-reservation that is already closed out (baixada), as an unchecked
 * IllegalArgumentException with a fixed message.
 */
package com.talmevel.plataforma.exception.prereserva;

public final class PreReservaBaixadoException extends IllegalArgumentException {
	private static final long serialVersionUID = -8815599502514757424L;

	public PreReservaBaixadoException() {
		super("Pre Reserva baixada para executar a operação.");
	}

}
