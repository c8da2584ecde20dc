/*
 * Unchecked exception with a fixed message for an order that has no customer.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoSemClienteException extends IllegalArgumentException {

	private static final long serialVersionUID = 888033465628845348L;

	public PedidoSemClienteException() {
		super("Pedido Sem cliente para executar a operação!");
	}
	
}
