/*
 * Signals a missing entity as a JPA EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.endereco;

import jakarta.persistence.EntityNotFoundException;

public class EnderecoNotFoundException
		extends EntityNotFoundException {

	public EnderecoNotFoundException() {
		super("Voucher não localizado para realizar a operação!");
	}
}
