/*
 * Unchecked EntityNotFoundException with a fixed message that the transportadora was not found;
 * the class is final and its constructor takes no arguments.
 */
package com.talmevel.plataforma.exception.transportadora;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class TransportadoraNotFoundException extends EntityNotFoundException {

	@Serial
	private static final long serialVersionUID = 2840737829811328636L;

	public TransportadoraNotFoundException() {
		super("Transportadora não localizada para executar a operação!");
	}
}
