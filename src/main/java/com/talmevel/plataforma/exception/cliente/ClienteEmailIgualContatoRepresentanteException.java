/*
 * Unchecked IllegalArgumentException raised when an e-mail equals the representative's contact,
 * with either a generic message or one quoting the address.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteEmailIgualContatoRepresentanteException extends IllegalArgumentException{
	private static final long serialVersionUID = -2734263590988138817L;
	
	public ClienteEmailIgualContatoRepresentanteException(){
		super("Email Igual ao Contato do Representante");
	}
	
	public ClienteEmailIgualContatoRepresentanteException(final String e){
		super(String.format("O Email: %s , é Igual ao Contato do Representante", e));
	}
	
}
