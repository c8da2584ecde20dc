/*
 * Reports that a reservation was not found, through JPA's unchecked EntityNotFoundException.
 */
package com.talmevel.plataforma.exception.reserva;

import jakarta.persistence.EntityNotFoundException;

public final class ReservaNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = -4697766289373753L;

	public ReservaNotFoundException() {
		super("Reserva não localizada!");
	}

	/**
	 * Formats the code into the message, e.g. "R7" gives "Código R7 de reserva não localizada!";
	 * null shows as "null".
	 */
	public ReservaNotFoundException(final String cdg) {
		super(String.format("Código %s de reserva não localizada!", cdg));
	}

}
