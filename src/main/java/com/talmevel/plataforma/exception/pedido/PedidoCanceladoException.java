/*
 * Unchecked exception with a fixed message for an operation on an order that is already cancelled.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoCanceladoException extends IllegalArgumentException {

	private static final long serialVersionUID = -2690452884081941869L;

	public PedidoCanceladoException() {
		super("Pedido já cancelado para executar a operação!");
	}
	
}
