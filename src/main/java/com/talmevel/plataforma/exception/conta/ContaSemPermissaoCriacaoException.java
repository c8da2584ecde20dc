/*
 * Denies creation of a new account, through the project's ForbiddenException with a fixed message.
 */
package com.talmevel.plataforma.exception.conta;

import com.talmevel.plataforma.exception.ForbiddenException;

public class ContaSemPermissaoCriacaoException
		extends ForbiddenException {

	private static final long serialVersionUID = -3641180440634718610L;

	public ContaSemPermissaoCriacaoException() {
		super("Sem permissão para criar uma nova conta!");
	}
}
