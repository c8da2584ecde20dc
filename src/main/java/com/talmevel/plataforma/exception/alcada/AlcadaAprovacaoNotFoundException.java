/*
 * Unchecked EntityNotFoundException with a fixed Portuguese message reporting that no alçada was
 * located for the operation.
 */
package com.talmevel.plataforma.exception.alcada;

import jakarta.persistence.EntityNotFoundException;

public final class AlcadaAprovacaoNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = -2183065940969204362L;

	public AlcadaAprovacaoNotFoundException() {
		super("Alçada não localizada para executar a operação!");
	}
	
	}
