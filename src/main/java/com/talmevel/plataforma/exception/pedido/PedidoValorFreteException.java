/*
 * Unchecked exception tied to the 1500,00 freight threshold. The no-argument form requires FOB
 * freight, while the string form reports the freight amount that is added.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoValorFreteException extends IllegalArgumentException {

	private static final long serialVersionUID = -6858671187641601421L;

	public PedidoValorFreteException() {
		super("Pedidos abaixo dos 1500,00 R$ é obrigatório o uso de tipo frete FOB");
	}
	
	/**
	 * Only the freight amount varies here; the 1500,00 threshold stays fixed in both messages.
	 */
	public PedidoValorFreteException(final String valorFrete) {
		super(String.format("Pedidos abaixo dos 1500,00 R$ é adicionado um frete de: %s R$", valorFrete));
	}
	
}
