/*
 * EntityNotFoundException for a usuário that was not found, with a fixed-text constructor and one
 * that formats the given int id with %d, so id 42 yields "Usuário: 42 não foi localizado para
 * executar a operação."
 */
package com.talmevel.plataforma.exception.usuario;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class UsuarioNaoLocalizadoException extends EntityNotFoundException {

	@Serial
	private static final long serialVersionUID = 8096486277186472579L;

	public UsuarioNaoLocalizadoException() {
		super("Usuário não foi localizado para executar a operação.");
	}

	public UsuarioNaoLocalizadoException(final int id) {
		super(String.format("Usuário: %d não foi localizado para executar a operação.", id));
	}
}
