/*
 * Denies an update action through the project's ForbiddenException with a fixed message.
 */
package com.talmevel.plataforma.exception.crud;

import com.talmevel.plataforma.exception.ForbiddenException;

public final class UpdateException
		extends ForbiddenException {

	private static final long serialVersionUID = 466407870569681917L;

	public UpdateException() {
		super("Sem permissão para alterar!");
	}
}
