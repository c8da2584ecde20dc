/*
 * Unchecked IllegalArgumentException raised when a phone number equals the main contact's, with
 * either a generic message or one quoting the number.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteTelefoneIgualContatoPrincipalException extends IllegalArgumentException {
	private static final long serialVersionUID = 5336032337993403095L;

	public ClienteTelefoneIgualContatoPrincipalException() {
		super("Telefone Igual ao Contato Principal.");
	}

	public ClienteTelefoneIgualContatoPrincipalException(final String e) {
		super(String.format("O Telefone: %s, é Igual ao Contato Principal.", e));
	}

}
