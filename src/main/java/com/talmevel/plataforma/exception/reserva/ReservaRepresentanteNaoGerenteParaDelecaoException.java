/*
 * Refuses deletion of a reservation by anyone but its manager; extends ForbiddenException with a
 * fixed message.
 */
package com.talmevel.plataforma.exception.reserva;

import com.talmevel.plataforma.exception.ForbiddenException;

public final class ReservaRepresentanteNaoGerenteParaDelecaoException extends ForbiddenException {
	private static final long serialVersionUID = 4169663877572528948L;

	public ReservaRepresentanteNaoGerenteParaDelecaoException() {
		super("Reserva só pode ser excluída pelo seu gerente!");
	}

}
