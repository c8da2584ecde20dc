/*
 * Rejects an operation on a product whose multiple is zero; its two-line message asks the product
 * department to adjust it.
 */
package com.talmevel.plataforma.exception.produto;

public final class ProdutoMultiploZeradoException extends IllegalArgumentException {
	private static final long serialVersionUID = -2182883583846947618L;

	public ProdutoMultiploZeradoException() {
		super("Produto com múltiplo zerado, impedindo de executar a operação!\n" + "Favor avisar o departamento de produtos para ajuste.\n");
	}

}
