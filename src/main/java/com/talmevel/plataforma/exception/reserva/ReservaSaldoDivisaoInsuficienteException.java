/*
 * Rejects a reservation division for insufficient division balance, as an unchecked
 * IllegalArgumentException with a two-line message.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaSaldoDivisaoInsuficienteException extends IllegalArgumentException {
	private static final long serialVersionUID = 8680012994092868189L;

	public ReservaSaldoDivisaoInsuficienteException() {
		super("Reserva incompatível para executar a operação!\n" + "Saldo para divisão insuficiente!\n");
	}

}
