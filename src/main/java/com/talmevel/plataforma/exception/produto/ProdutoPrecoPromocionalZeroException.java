/*
 * Rejects an operation on a product whose promotional price is invalid, via
 * IllegalArgumentException with fixed text.
 */
package com.talmevel.plataforma.exception.produto;

public class ProdutoPrecoPromocionalZeroException extends IllegalArgumentException {
	private static final long serialVersionUID = -44982274893962544L;

	public ProdutoPrecoPromocionalZeroException() {
		super("Produto com preço promocional inválido para executar a operação!");
	}

}
