/*
 * Refuses deletion of a pre-reservation by anyone but its manager; extends ForbiddenException and
 * carries a fixed message.
 */
package com.talmevel.plataforma.exception.prereserva;

import com.talmevel.plataforma.exception.ForbiddenException;

public final class PreReservaRepresentanteNaoGerenteParaDelecaoException extends ForbiddenException {
	private static final long serialVersionUID = -8681127695136552007L;

	public PreReservaRepresentanteNaoGerenteParaDelecaoException() {
		super("Pré Reserva só pode ser excluída pelo seu gerente!");
	}

}
