/*
 * Unchecked exception with a fixed message that refuses to switch an order to RETIRA when it is
 * not a sample.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoRetiraSemSerAmostra extends IllegalArgumentException {

	private static final long serialVersionUID = 3836362856732052872L;

	public PedidoRetiraSemSerAmostra() {
		super("Pedido não é amostra para ser alterado para RETIRA");
	}
	
}
