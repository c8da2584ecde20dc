/*
 * Unchecked exception for an order model that does not fit the operation. One constructor names
 * the model through its getNome value.
 */
package com.talmevel.plataforma.exception.pedido;

import com.talmevel.plataforma.entity.type.PedidoModeloType;

public class PedidoModeloIncompativelException extends IllegalArgumentException {

	public PedidoModeloIncompativelException() {
		super("Modelo incompatível para seguir com a operação!");
	}
	
	/**
	 * The model is dereferenced while the message is built, so a null argument throws
	 * NullPointerException instead of this exception.
	 */
	public PedidoModeloIncompativelException(PedidoModeloType pedidoModeloType) {
		super(String.format("Modelo incompatível para seguir com a operação! Modelo: %s", pedidoModeloType.getNome()));
	}
}
