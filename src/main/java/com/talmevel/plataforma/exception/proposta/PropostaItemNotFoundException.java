/*
 * Reports that a proposal item was not found, as JPA's unchecked EntityNotFoundException with a
 * fixed message.
 */
package com.talmevel.plataforma.exception.proposta;

import jakarta.persistence.EntityNotFoundException;

public class PropostaItemNotFoundException extends EntityNotFoundException {

	public PropostaItemNotFoundException() {
		super("Item da proposta não localizada para executar a operação!");
	}

}
