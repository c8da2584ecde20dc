/*
 * Unchecked IllegalArgumentException for oversize e-mails; both messages state a limit of 120.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteEmailOversizeException extends IllegalArgumentException {
	private static final long serialVersionUID = -4173438711221613590L;

	public ClienteEmailOversizeException() {
		super(String.format("Email(s) com tamanho maior que permitido de: %d", 120));
	}

	public ClienteEmailOversizeException(final String e) {
		super(String.format("O Email(s) %s com tamanho maior que permitido de: %d", e, 120));
	}

}
