/*
 * Unchecked IllegalArgumentException with a fixed message saying the client has open títulos.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteTituloEmAbertoException extends IllegalArgumentException {
	private static final long serialVersionUID = -255328708743527812L;

	public ClienteTituloEmAbertoException() {
		super("Cliente possui títulos em aberto!");
	}

}
