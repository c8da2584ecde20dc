/*
 * Unchecked IllegalArgumentException for a missing environment variable. It either has a fixed
 * message or appends the given text after a line break.
 */
package com.talmevel.plataforma.exception;

public final class EnvVarNotFoundException extends IllegalArgumentException {

	private static final long serialVersionUID = -5691350378207469730L;

	public EnvVarNotFoundException() {
		super("Variável de ambiente não localizada para executar a operação!");
	}

	public EnvVarNotFoundException(final String str) {
		super("Variável de ambiente não localizadas para executar a operação: \n" + str);
	}

}
