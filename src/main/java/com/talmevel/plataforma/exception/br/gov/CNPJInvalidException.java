/*
 * Unchecked exception for a rejected CNPJ, with either a generic message or one quoting the given
 * value.
 */
package com.talmevel.plataforma.exception.br.gov;

public final class CNPJInvalidException extends RuntimeException{

	private static final long serialVersionUID = -8212390925026465812L;

	public CNPJInvalidException(){
		super("Número de CNPJ inválido para prosseguir!");
	}
	
	public CNPJInvalidException(final Object obj){
		// Null becomes an empty string, which avoids calling toString on a null reference.
		this(obj == null ? "" : obj.toString());
	}
	
	public CNPJInvalidException(final String cnpj){
		super(String.format("Número CNPJ: %s inválido para prosseguir!", cnpj));
	}
	
}
