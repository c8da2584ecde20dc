/*
 * Unchecked IllegalArgumentException for a product that cannot be added, with an optional product
 * type shown in the message.
 */
package com.talmevel.plataforma.exception;

public final class ProdutoInsercaoInvalidaException extends IllegalArgumentException {

	private static final long serialVersionUID = -42941497418131854L;

	public ProdutoInsercaoInvalidaException() {
		super("Produto não pode ser adicionado!");
	}

	public ProdutoInsercaoInvalidaException(final String tipo) {
		super(String.format("Produto do tipo %s não pode ser adicionado!", tipo));
	}

}
