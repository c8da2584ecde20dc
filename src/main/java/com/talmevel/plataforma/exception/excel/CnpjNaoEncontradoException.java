/*
 * Rejects an operation when a CNPJ is not found, as an IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.excel;

public class CnpjNaoEncontradoException
		extends IllegalArgumentException {

	public CnpjNaoEncontradoException() {
		super("CNPJ não encontrado para realizar a operação!");
	}
}
