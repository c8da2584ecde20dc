/*
 * Unchecked exception with a fixed message that blocks an operation because the order is already
 * integrated.
 */
package com.talmevel.plataforma.exception.pedido;

public class PedidoIntegradoTotvsException extends IllegalArgumentException {

	public PedidoIntegradoTotvsException() {
		super("Pedido integrado no Protheus para executar a operação!");
	}

}
