/*
 * Blocks an operation because an address already exists, through the project's
 * EntityFoundException.
 */
package com.talmevel.plataforma.exception.endereco;

import com.talmevel.plataforma.exception.EntityFoundException;

public class EnderecoFoundException
		extends EntityFoundException {

	public EnderecoFoundException() {
		super("Endereço localizado impedindo de executar a operação!");
	}
}
