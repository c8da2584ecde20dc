/*
 * Not-found exception for a pre-nota. It extends EntityNotFoundException and has a fixed message.
 */
package com.talmevel.plataforma.exception.prenota;

import jakarta.persistence.EntityNotFoundException;

public final class PreNotaNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = 2346794418125839735L;

	public PreNotaNotFoundException() {
		super("Pre Nota não localizada para executar a operação!");
	}
	
}
