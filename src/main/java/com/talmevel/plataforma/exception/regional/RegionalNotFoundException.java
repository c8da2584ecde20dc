/*
 * Reports that a regional was not found; unlike its siblings, the fixed message names no
 * operation.
 */
package com.talmevel.plataforma.exception.regional;

import jakarta.persistence.EntityNotFoundException;

public final class RegionalNotFoundException extends EntityNotFoundException {
	private static final long serialVersionUID = -7630553744887036454L;

	public RegionalNotFoundException() {
		super("Regional não localizada");
	}

}
