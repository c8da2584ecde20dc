/*
 * Unchecked exception with a fixed message that refuses bonus or marketing generation from an
 * order that is not a sale.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoNotVendaException extends IllegalArgumentException {

	private static final long serialVersionUID = 6404927648612458245L;

	public PedidoNotVendaException() {
		super("Não é possével gerar um pedido de bonificação ou marketing em um pedido que não seja de venda.");
	}
	
}
