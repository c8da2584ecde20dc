/*
 * Denies a read action through the project's ForbiddenException with a fixed message.
 */
package com.talmevel.plataforma.exception.crud;

import com.talmevel.plataforma.exception.ForbiddenException;

public final class ReadException
		extends ForbiddenException {

	private static final long serialVersionUID = -7345460340485201121L;

	public ReadException() {
		super("Sem permissão de leitura!");
	}
}
