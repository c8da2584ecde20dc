/*
 * Rejects an operation on a reservation without enough linked reservations; its message asks for
 * two or more links.
 */
package com.talmevel.plataforma.exception.reserva;

public class ReservaNotEnoughFilhosException extends IllegalArgumentException {
	private static final long serialVersionUID = -1013872746660803028L;

	public ReservaNotEnoughFilhosException() {
		super("Reserva sem vínculos o suficiente para executar a operação!\nVincule 2 ou mais para poder prosseguir.\n");
	}

}
