/*
 * Rejects an operation because the parent reservation lacks division balance quantity, via an
 * unchecked IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaPaiNotHaveSaldoDivisaoException extends IllegalArgumentException {
	private static final long serialVersionUID = 4108452137978643976L;

	public ReservaPaiNotHaveSaldoDivisaoException() {
		super("Reserva pai não tem quantidade de saldo de divisão para executar essa operação!");
	}

}
