/*
 * Not-found exception for an order. It extends EntityNotFoundException and has a fixed message.
 */
package com.talmevel.plataforma.exception.pedido;

import jakarta.persistence.EntityNotFoundException;

public final class PedidoNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = 5487175072035258738L;
	
	public PedidoNotFoundException() {
		super("Pedido não localizado para executar a operação!");
	}
	
}
