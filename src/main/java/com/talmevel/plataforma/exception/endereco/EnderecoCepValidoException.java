/*
 * Raised as an IllegalArgumentException with a fixed message about an address CEP.
 */
package com.talmevel.plataforma.exception.endereco;

public class EnderecoCepValidoException
		extends IllegalArgumentException {

	public EnderecoCepValidoException() {
		super("Endereço de cep valido para executar a operação!");
	}
}
