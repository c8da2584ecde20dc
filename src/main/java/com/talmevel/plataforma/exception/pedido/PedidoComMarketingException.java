/*
 * Unchecked exception with a fixed message that refuses a new marketing order for a sales order
 * that already has one.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoComMarketingException extends IllegalArgumentException {

	private static final long serialVersionUID = 7669017507570582072L;

	public PedidoComMarketingException() {
		super("Pedido de Venda já tem um pedido de marketing atrelada a ele, não é possível gerar um novo pedido de marketing.");
	}
	
}
