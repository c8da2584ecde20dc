/*
 * Unchecked exception for an order that has an item without stock balance. It carries either a
 * default message or one the caller supplies.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoItemSemSaldoEstoqueException extends IllegalArgumentException {
	private static final long serialVersionUID = -8620179563328425291L;
	
	public PedidoItemSemSaldoEstoqueException() {
		super("Existe algum item nesse pedido sem saldo de estoque.");
	}
	
	/**
	 * The given text becomes the whole message and replaces the default wording.
	 */
	public PedidoItemSemSaldoEstoqueException(final String mensagem) {
		super(mensagem);
	}
	
}
