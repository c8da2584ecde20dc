/*
 * Non-final unchecked IllegalArgumentException with a fixed message rejecting a zero or negative
 * value.
 */
package com.talmevel.plataforma.exception;

public class NonPositiveValueException extends IllegalArgumentException {

	private static final long serialVersionUID = -6745897852180343614L;

	public NonPositiveValueException() {
		super("O valor não pode ser zero ou negativo para executar a operação!");
	}

}
