/*
 * Signals a missing account as a JPA EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.conta;

import jakarta.persistence.EntityNotFoundException;

public final class ContaNotFoundException
		extends EntityNotFoundException {

	private static final long serialVersionUID = -1320904112841698738L;

	public ContaNotFoundException() {
		super("Conta não localizada para realizar a operação.");
	}
}
