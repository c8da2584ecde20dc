/*
 * Rejects reusing a reservation that has already been used, via an unchecked
 * IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaJaUsadaException extends IllegalArgumentException {
	private static final long serialVersionUID = -3561682776155481719L;

	public ReservaJaUsadaException() {
		super("Reserva já foi usada e não pode ser usada novamente!");
	}

	/**
	 * Formats the code into the message, e.g. "55" gives "Reserva de código: 55 já foi usada...".
	 */
	public ReservaJaUsadaException(final String codigo) {
		super(String.format("Reserva de código: %s já foi usada e não pode ser usada novamente!", codigo));
	}

}
