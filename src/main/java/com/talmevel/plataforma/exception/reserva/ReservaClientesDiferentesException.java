/*
 * Rejects using a reservation that does not belong to the given client; the message is fixed.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaClientesDiferentesException extends IllegalArgumentException {
	private static final long serialVersionUID = -1851346856641360375L;

	public ReservaClientesDiferentesException() {
		super("A Reserva não pertence a esse cliente!");
	}

}
