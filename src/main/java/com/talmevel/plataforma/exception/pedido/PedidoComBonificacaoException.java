/*
 * Unchecked exception with a fixed message that refuses a new bonus for an order that already has
 * one attached.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoComBonificacaoException extends IllegalArgumentException {

	private static final long serialVersionUID = 2646445810165039716L;

	public PedidoComBonificacaoException() {
		super("Pedido já tem uma bonificação atrelada a ele, não é possível gerar uma nova bonificação.");
	}
	
}
