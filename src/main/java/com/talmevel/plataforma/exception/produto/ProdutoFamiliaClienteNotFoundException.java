/*
 * Reports that no product family linked to the client was found, through JPA's unchecked
 * EntityNotFoundException with fixed text.
 */
package com.talmevel.plataforma.exception.produto;

import jakarta.persistence.EntityNotFoundException;

public class ProdutoFamiliaClienteNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = 5083308769141105179L;

	public ProdutoFamiliaClienteNotFoundException() {
		super("Familia de produtos vinculada ao cliente não localizada para executar a operação!");
	}

}
