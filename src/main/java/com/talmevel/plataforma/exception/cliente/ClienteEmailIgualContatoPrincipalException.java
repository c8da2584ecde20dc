/*
 * Unchecked IllegalArgumentException raised when an e-mail equals the main contact's, with either
 * a generic message or one quoting the address.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteEmailIgualContatoPrincipalException extends IllegalArgumentException{
	private static final long serialVersionUID = -2428731988912465422L;

	public ClienteEmailIgualContatoPrincipalException(){
		super("Email Igual ao Contato Principal");
	}
	
	public ClienteEmailIgualContatoPrincipalException(final String e){
		super(String.format("O Email: %s, é Igual ao Contato Principal", e));
	}

}
