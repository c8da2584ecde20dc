/*
 * Unchecked exception for an invalid email, with a generic message or one that names the rejected
 * address.
 */
package com.talmevel.plataforma.exception;

public final class InvalidEmailException extends RuntimeException {

	private static final String message = "Email inválido para executar a operação!";

	public InvalidEmailException() {
		super(message);
	}

	public InvalidEmailException(final String email) {
		super(InvalidEmailException.getMessage(email));
	}

	/**
	 * A null or empty email falls back to the generic message, so the text never shows a blank
	 * address.
	 */
	private static String getMessage(final String email) {
		return (email != null) && !email.isEmpty()
				? String.format("O Email: %s é inválido para executar a operação!", email)
				: message;
	}

}
