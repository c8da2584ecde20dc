/*
 * Unchecked exception with a fixed message for an order that is locked against changes because it
 * carries a voucher.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoVoucherTravaException extends IllegalArgumentException {

	private static final long serialVersionUID = -37486695195898443L;

	public PedidoVoucherTravaException() {
		super("Pedido com voucher é travado para alterações");
	}
	
}
