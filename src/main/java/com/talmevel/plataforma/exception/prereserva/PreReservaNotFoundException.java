/*
 * Reports that a pre-reservation was not found, through JPA's unchecked EntityNotFoundException
 * with a fixed message.
 */
package com.talmevel.plataforma.exception.prereserva;

import jakarta.persistence.EntityNotFoundException;

public final class PreReservaNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = 2969797350654035385L;

	public PreReservaNotFoundException() {
		super("Pré reserva não localizada para realizar a operação!");
	}

}
