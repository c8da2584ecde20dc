/*
 * Unchecked CPF rejection with either a generic message or one quoting the given value.
 */
package com.talmevel.plataforma.exception.br.gov;

public final class CPFInvalidException extends RuntimeException {
	private static final long serialVersionUID = -4006039294102200573L;

	public CPFInvalidException() {
		super("Número de CPF inválido para prosseguir!");
	}

	public CPFInvalidException(final Object o) {
		// Null is rendered as the literal text "null" instead of calling toString on it.
		this(o == null ? "null" : o.toString());
	}

	public CPFInvalidException(String cpf) {
		super(String.format("Número CPF: %s inválido para prosseguir!", cpf));
	}

}
