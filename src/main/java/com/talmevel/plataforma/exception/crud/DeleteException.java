/*
 * Denies a delete action through the project's ForbiddenException with a fixed message.
 */
package com.talmevel.plataforma.exception.crud;

import com.talmevel.plataforma.exception.ForbiddenException;

public final class DeleteException
		extends ForbiddenException {

	private static final long serialVersionUID = 8010311736412128323L;

	public DeleteException() {
		super("Sem permissão para excluir!");
	}
}
