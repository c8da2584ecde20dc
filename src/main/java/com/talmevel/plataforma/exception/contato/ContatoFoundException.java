/*
 * Blocks an operation because a contact already exists, through the project's EntityFoundException
 * with a fixed message.
 */
package com.talmevel.plataforma.exception.contato;

import com.talmevel.plataforma.exception.EntityFoundException;

public final class ContatoFoundException
		extends EntityFoundException {

	private static final long serialVersionUID = -2622287415637339140L;

	public ContatoFoundException() {
		super("Contato localizado impedindo de executar a operação!");
	}
}
