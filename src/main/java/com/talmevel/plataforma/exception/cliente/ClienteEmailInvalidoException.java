/*
 * Unchecked IllegalArgumentException for an e-mail that is invalidated or blocked for receiving,
 * with either a generic message or one quoting the address.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteEmailInvalidoException extends IllegalArgumentException {
	private static final long serialVersionUID = 7951118708478248416L;

	public ClienteEmailInvalidoException() {
		super("Email Invalidado ou Bloqueado para Recebimento!");
	}

	public ClienteEmailInvalidoException(final String e) {
		super(String.format("O Email: %s, está Invalidado ou Bloqueado para Recebimento!", e));
	}

}
