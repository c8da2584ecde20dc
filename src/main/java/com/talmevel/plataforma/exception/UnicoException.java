/*
 * Subclass of Spring's DuplicateKeyException for a value that must be unique. It stays in Spring's
 * unchecked DataAccessException hierarchy, and its message matches the grammatical gender passed
 * as Genero.
 */
package com.talmevel.plataforma.exception;

import com.talmevel.plataforma.type.Genero;

import org.springframework.dao.DuplicateKeyException;

public final class UnicoException extends DuplicateKeyException {

	private static final long serialVersionUID = -5562569436603966421L;

	public UnicoException() {
		super("Valor não é único para executar a operação!");
	}

	public UnicoException(final String message, final Genero genero) {
		super(UnicoException.getMessageGender(message, genero));
	}

	// <---------------------------------------- PRIVATE METHODS
	// ---------------------------------------->

	private static String getMessageGender(final String message, final Genero genero) {
		// Only Genero.M gives "único". Null or any other value gives "única". For example, ("CPF",
		// M) gives "CPF não é único para executar a operação!".
		final String gender = Genero.M.equals(genero) ? "único" : "única";
		return String.format("%s não é %s para executar a operação!", message, gender);
	}

}
