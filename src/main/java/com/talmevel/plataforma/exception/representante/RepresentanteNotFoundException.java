/*
 * Reports that a representative was not found, through JPA's unchecked EntityNotFoundException,
 * always with the same message.
 */
package com.talmevel.plataforma.exception.representante;

import jakarta.persistence.EntityNotFoundException;

public final class RepresentanteNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = -2892760906253160746L;

	public RepresentanteNotFoundException() {
		super("Representante não localizado para executar a operação!");
	}

}
