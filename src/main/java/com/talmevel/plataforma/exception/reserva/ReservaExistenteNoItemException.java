/*
 * Rejects inserting a reservation because the item already holds another reservation, via
 * IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaExistenteNoItemException extends IllegalArgumentException {
	private static final long serialVersionUID = 2732838785692144972L;

	public ReservaExistenteNoItemException() {
		super("Reserva não foi inserida, existe outra reserva no item.");
	}

	/**
	 * Formats cdg into the message with String.format, e.g. "R10" gives "Reserva R10 não foi
	 * inserida..."; null shows as "null".
	 */
	public ReservaExistenteNoItemException(final String cdg) {
		super(String.format("Reserva %s não foi inserida, existe outra reserva no item.", cdg));
	}

}
