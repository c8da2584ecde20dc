/*
 * Unchecked EntityNotFoundException whose only constructor supplies a fixed message saying the
 * aprovador was not located.
 */
package com.talmevel.plataforma.exception.aprovador;

import jakarta.persistence.EntityNotFoundException;

public final class AprovadorNotFoundException extends EntityNotFoundException{

	private static final long serialVersionUID = 6965165869432539127L;
	
	public AprovadorNotFoundException(){
		super("Aprovador não localizado");
	}

}
