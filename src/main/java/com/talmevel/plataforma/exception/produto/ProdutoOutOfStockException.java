/*
 * Rejects an operation for lack of stock, as an unchecked IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.produto;

public class ProdutoOutOfStockException extends IllegalArgumentException {
	public ProdutoOutOfStockException() {
		super("Produto sem estoque para realizar a operação!");
	}

	/**
	 * Puts the product name into the message; a null name appears as "null".
	 */
	public ProdutoOutOfStockException(String produtoNome) {
		super("Produto " + produtoNome + " sem estoque para realizar a operação!");
	}

}
