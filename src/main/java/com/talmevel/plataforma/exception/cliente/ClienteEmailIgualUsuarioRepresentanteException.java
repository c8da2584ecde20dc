/*
 * Unchecked IllegalArgumentException whose messages, generic or quoting the given e-mail, say the
 * address is invalidated or blocked for receiving mail.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteEmailIgualUsuarioRepresentanteException extends IllegalArgumentException{

	private static final long serialVersionUID = 4775638724608595424L;

	public ClienteEmailIgualUsuarioRepresentanteException(){
		super("Email Invalidado ou Bloqueado para Recebimento!");
	}
	
	public ClienteEmailIgualUsuarioRepresentanteException(final String e){
		super(String.format("O Email: %s, é Invalidado ou Bloqueado para Recebimento!", e));
	}
	
}
