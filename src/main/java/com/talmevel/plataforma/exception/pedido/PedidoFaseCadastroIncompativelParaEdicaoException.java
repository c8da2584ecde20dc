/*
 * Unchecked exception with a fixed message for an order that cannot be edited in its current
 * state.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoFaseCadastroIncompativelParaEdicaoException extends IllegalArgumentException {

	private static final long serialVersionUID = -3898078435395434284L;

	public PedidoFaseCadastroIncompativelParaEdicaoException() {
		super("Pedido incompatível para edição.");
	}
	
}
