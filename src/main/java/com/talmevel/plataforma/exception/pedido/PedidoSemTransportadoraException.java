/*
 * Exception for a missing carrier. It is typed as an EntityNotFoundException rather than an
 * argument error and has a fixed message.
 */
package com.talmevel.plataforma.exception.pedido;

import jakarta.persistence.EntityNotFoundException;

public final class PedidoSemTransportadoraException extends EntityNotFoundException {

	private static final long serialVersionUID = 4999128894429008495L;

	public PedidoSemTransportadoraException() {
		super("Sem transportadora para executar a operação!");
	}
	
}
