/*
 * Reports a join reservation that has no product, as JPA's unchecked EntityNotFoundException.
 */
package com.talmevel.plataforma.exception.reserva;

import jakarta.persistence.EntityNotFoundException;

public class ReservaJuncaoPaiProdutoNotFoundException extends EntityNotFoundException {

	public ReservaJuncaoPaiProdutoNotFoundException() {
		super("Reserva de junção sem produto!");
	}

}
