/*
 * Unchecked exception with a fixed message for an order whose registration phase does not allow
 * deletion.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoFaseCadastroIncompativelParaDeleteException extends IllegalArgumentException {

	private static final long serialVersionUID = -8075587440434908722L;

	public PedidoFaseCadastroIncompativelParaDeleteException() {
		super("Pedido com fase de cadastro incompatível para deleção.");
	}
	
}
