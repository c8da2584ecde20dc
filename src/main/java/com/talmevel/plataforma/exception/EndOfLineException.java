/*
 * Subclass of EntityNotFoundException with a fixed message saying no more items are available, so
 * existing handlers for that type also catch it.
 */
package com.talmevel.plataforma.exception;

import jakarta.persistence.EntityNotFoundException;

public final class EndOfLineException extends EntityNotFoundException {

	private static final long serialVersionUID = 5849468367629969269L;

	public EndOfLineException() {
		super("Não há mais itens disponíveis.");
	}

}
