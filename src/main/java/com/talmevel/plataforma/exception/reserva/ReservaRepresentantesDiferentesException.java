/*
 * Rejects a reservation owned by another representative; its message asks to use only reservations
 * from the quote's representative.
 */
package com.talmevel.plataforma.exception.reserva;

public class ReservaRepresentantesDiferentesException extends IllegalArgumentException {
	private static final long serialVersionUID = -37870128739337072L;

	public ReservaRepresentantesDiferentesException() {
		super("Reserva pertence a outro representante e não pode executar a operação!\n"
				+ "Utilize apenas reservas com o mesmo representante do orçamento.\n");
	}

}
