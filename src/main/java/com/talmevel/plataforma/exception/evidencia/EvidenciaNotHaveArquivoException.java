/*
 * Signals an evidence record with no attached file, reported through the JPA
 * EntityNotFoundException type.
 */
package com.talmevel.plataforma.exception.evidencia;

import jakarta.persistence.EntityNotFoundException;

public final class EvidenciaNotHaveArquivoException
		extends EntityNotFoundException {

	private static final long serialVersionUID = 2372293401580292926L;

	public EvidenciaNotHaveArquivoException() {
		super("Evidência sem anexo para realizar a operação!");
	}
}
