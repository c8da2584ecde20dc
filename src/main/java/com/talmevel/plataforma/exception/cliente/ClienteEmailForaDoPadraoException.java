/*
 * Unchecked IllegalArgumentException for an e-mail written in an invalid pattern, with either a
 * generic message or one quoting the address.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteEmailForaDoPadraoException extends IllegalArgumentException {
	private static final long serialVersionUID = -8011698246091704945L;

	public ClienteEmailForaDoPadraoException() {
		super("Email está Escrito em um Padrão Inválido!");
	}

	public ClienteEmailForaDoPadraoException(final String e) {
		super(String.format("O Email: %s, está Escrito em um Padrão Inválido!", e));
	}

}
