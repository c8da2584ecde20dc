package com.talmevel.plataforma.exception;

/**
 * Base of the permission errors; AvantExceptionHandler answers every subclass with 403
 * Forbidden and the message.
 */
public class ForbiddenException extends RuntimeException {

	/**
	 * Kept constant so serialized instances stay readable across builds of the class.
	 */
	private static final long serialVersionUID = 6720937186326405197L;

	public ForbiddenException(final String message) {
		super(message);
	}
}
