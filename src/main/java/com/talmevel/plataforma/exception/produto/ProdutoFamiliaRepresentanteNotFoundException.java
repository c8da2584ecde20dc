/*
 * Reports that no product family linked to the representative was found, through JPA's unchecked
 * EntityNotFoundException with fixed text.
 */
package com.talmevel.plataforma.exception.produto;

import jakarta.persistence.EntityNotFoundException;

public class ProdutoFamiliaRepresentanteNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = -5851819656326540098L;

	public ProdutoFamiliaRepresentanteNotFoundException() {
		super("Familia de produtos vinculada ao representante não localizada para executar a operação!");
	}

}
