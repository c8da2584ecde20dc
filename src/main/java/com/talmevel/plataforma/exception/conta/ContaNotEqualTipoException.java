/*
 * Rejects an operation on accounts of different types, as an IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.conta;

public class ContaNotEqualTipoException
		extends IllegalArgumentException {

	public ContaNotEqualTipoException() {
		super("Contas de tipos diferente para realizar a operação!");
	}
}
