/*
 * Rejects editing a proposal that is incompatible for editing, via an unchecked
 * IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.proposta;

public class PropostaEditConflictException extends IllegalArgumentException {

	public PropostaEditConflictException() {
		super("Proposta incompatível para edição!");
	}

}
