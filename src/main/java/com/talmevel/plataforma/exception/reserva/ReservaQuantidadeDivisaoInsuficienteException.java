/*
 * Rejects a reservation division whose quantity is incorrect, as an unchecked
 * IllegalArgumentException with a two-line message.
 */
package com.talmevel.plataforma.exception.reserva;

public final class ReservaQuantidadeDivisaoInsuficienteException extends IllegalArgumentException {
	private static final long serialVersionUID = -978568673032627429L;

	public ReservaQuantidadeDivisaoInsuficienteException() {
		super("Reserva incompatível para executar a operação!\n" + "Quantidade para divisão incorreta!\n");
	}

}
