/*
 * Unchecked exception for a bonus order that has no reason. The message is either generic or names
 * the order number.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoBonificacaoSemMotivoException extends IllegalArgumentException {

	/**
	 * Explicit serialization id, so serialized instances stay readable only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -7618783601634520446L;

	public PedidoBonificacaoSemMotivoException() {
		super("Pedido de Bonificação sem o motivo para executar a operação!");
	}
	
	/**
	 * The number is inserted with %s, so a null argument prints the text "null" instead of
	 * failing.
	 */
	public PedidoBonificacaoSemMotivoException(String numero) {
		super(String.format("Pedido de Bonificação número %s sem o motivo para executar a operação!", numero));
	}
	
}
