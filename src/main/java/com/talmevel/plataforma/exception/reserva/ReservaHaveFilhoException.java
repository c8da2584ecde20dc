/*
 * Blocks an operation on a reservation that still has linked reservations; the message asks to
 * delete them all first.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaHaveFilhoException extends IllegalArgumentException {
	private static final long serialVersionUID = -525985870810431006L;

	public ReservaHaveFilhoException() {
		super("Reserva com vínculos para executar a operação!\n" + "Exclua todos as reservas vinculadas!\n");
	}

}
