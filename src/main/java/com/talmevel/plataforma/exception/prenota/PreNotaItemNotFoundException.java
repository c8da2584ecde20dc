/*
 * Not-found exception for a pre-nota item. It extends EntityNotFoundException and has a fixed
 * message.
 */
package com.talmevel.plataforma.exception.prenota;

import jakarta.persistence.EntityNotFoundException;

public final class PreNotaItemNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = 5137465585932943666L;

	public PreNotaItemNotFoundException() {
		super("Pre Nota Item não localizado para executar a operação!");
	}
	
}
