/*
 * Rejects a child reservation whose client is incompatible with the parent's, as an
 * IllegalArgumentException with fixed text.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaClienteNotEqualsPaiFilhoException extends IllegalArgumentException {
	private static final long serialVersionUID = -8675804425320335862L;

	public ReservaClienteNotEqualsPaiFilhoException() {
		super("Reserva filho com cliente incompatível para executar a operação!");
	}

}
