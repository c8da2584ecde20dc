/*
 * Unchecked exception with a fixed message for an order whose registration phase does not allow
 * integration.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoFaseCadastroIncompativelParaIntegracaoException extends IllegalArgumentException {

	private static final long serialVersionUID = 2697388127234704394L;

	public PedidoFaseCadastroIncompativelParaIntegracaoException() {
		super("Pedido com fase de cadastro incompatível para integração.");
	}
	
}
