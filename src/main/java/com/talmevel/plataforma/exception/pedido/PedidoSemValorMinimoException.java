/*
 * Unchecked exception for orders or quotes below a minimum value. The default message states
 * 500,00, and the other inserts the caller's value text.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoSemValorMinimoException extends IllegalArgumentException {

	private static final long serialVersionUID = 107317794502885260L;

	public PedidoSemValorMinimoException() {
		super("Pedidos ou Orçamentos com valor abaixo de 500,00 R$ não podem ser gerados ou enviados!");
	}
	
	/**
	 * The value is inserted exactly as given, with no number formatting, so the caller decides how
	 * it reads, for example "750,00".
	 */
	public PedidoSemValorMinimoException(final String valor) {
		super(String.format("Pedidos ou Orçamentos com valor abaixo de %s R$ não podem ser gerados ou enviados!", valor));
	}
	
}
