/*
 * Non-final unchecked IllegalArgumentException with a fixed message rejecting a zero value.
 */
package com.talmevel.plataforma.exception;

public class NonZeroValueException extends IllegalArgumentException {

	private static final long serialVersionUID = -4708671601700010584L;

	public NonZeroValueException() {
		super("O valor não pode ser zero para executar a operação!");
	}

}
