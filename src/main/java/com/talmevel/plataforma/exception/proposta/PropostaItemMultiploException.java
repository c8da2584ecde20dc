/*
 * Rejects a proposal item whose quantity is off the product multiple, via
 * IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.proposta;

public class PropostaItemMultiploException extends IllegalArgumentException {

	public PropostaItemMultiploException() {
		super("Item do orçamento fora do múltiplo para executar a operação!");
	}

}
