/*
 * Denies a create action through the project's ForbiddenException with a fixed message.
 */
package com.talmevel.plataforma.exception.crud;

import com.talmevel.plataforma.exception.ForbiddenException;

public final class CreateException
		extends ForbiddenException {

	private static final long serialVersionUID = -5207420303437465862L;

	public CreateException() {
		super("Sem permissão para criar!");
	}
}
