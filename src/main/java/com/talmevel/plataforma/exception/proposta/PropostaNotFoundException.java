/*
 * Reports that a proposal was not found, via JPA's unchecked EntityNotFoundException with a fixed
 * message.
 */
package com.talmevel.plataforma.exception.proposta;

import jakarta.persistence.EntityNotFoundException;

public class PropostaNotFoundException extends EntityNotFoundException {

	public PropostaNotFoundException() {
		super("Proposta não localizada para executar a operação!");
	}

}
