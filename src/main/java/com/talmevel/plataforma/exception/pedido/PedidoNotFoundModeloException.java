/*
 * Unchecked exception with a fixed message for an order that has no model.
 */
package com.talmevel.plataforma.exception.pedido;

public class PedidoNotFoundModeloException extends IllegalArgumentException {

	public PedidoNotFoundModeloException() {
		super("Pedido sem modelo para executar a operação!");
	}
}
