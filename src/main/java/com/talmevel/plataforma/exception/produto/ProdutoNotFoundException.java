/*
 * Reports with a fixed message that a product was not found, as a JPA EntityNotFoundException
 * subtype.
 */
package com.talmevel.plataforma.exception.produto;

import jakarta.persistence.EntityNotFoundException;

public final class ProdutoNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = -8259421842808874006L;

	public ProdutoNotFoundException() {
		super("Produto não localizado para executar a operação!");
	}

}
