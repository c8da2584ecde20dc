/*
 * Not-found exception for an order item. It extends EntityNotFoundException, so it stays unchecked
 * and is typed as a missing entity.
 */
package com.talmevel.plataforma.exception.pedido;

import jakarta.persistence.EntityNotFoundException;

public class PedidoItemNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = -3746203854306445612L;
	public PedidoItemNotFoundException() {
		super("Item do pedido não localizado para executar a operação!");
	}
	
}
