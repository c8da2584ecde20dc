/*
 * Signals a missing evidence record as a JPA EntityNotFoundException, so generic not-found
 * handling applies to it.
 */
package com.talmevel.plataforma.exception.evidencia;

import jakarta.persistence.EntityNotFoundException;

public final class EvidenciaNotFoundException
		extends EntityNotFoundException {

	private static final long serialVersionUID = -8678277431317996129L;

	public EvidenciaNotFoundException() {
		super("Evidencia não localizada para realizar a operação");
	}
}
