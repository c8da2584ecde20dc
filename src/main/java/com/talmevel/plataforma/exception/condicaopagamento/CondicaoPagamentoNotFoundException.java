/*
 * Signals a payment condition that could not be found, as a JPA EntityNotFoundException so
 * handlers of missing entities catch it.
 */
package com.talmevel.plataforma.exception.condicaopagamento;

import jakarta.persistence.EntityNotFoundException;

public final class CondicaoPagamentoNotFoundException
		extends EntityNotFoundException {

	private static final long serialVersionUID = -1090690064650141403L;

	public CondicaoPagamentoNotFoundException() {
		super("Condição de pagamento não localizada para executar a operação!");
	}
}
