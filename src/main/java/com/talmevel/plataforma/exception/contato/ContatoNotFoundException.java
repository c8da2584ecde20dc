/*
 * Signals a missing contact as a JPA EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.contato;

import jakarta.persistence.EntityNotFoundException;

public final class ContatoNotFoundException
		extends EntityNotFoundException {

	private static final long serialVersionUID = -2622287415637339140L;

	public ContatoNotFoundException() {
		super("Contato não localizado para executar a operação!");
	}
}
