/*
 * Denies a manual account transaction, through the project's ForbiddenException with a fixed
 * message.
 */
package com.talmevel.plataforma.exception.conta;

import com.talmevel.plataforma.exception.ForbiddenException;

public class ContaTransacaoSemPermissaoManualException
		extends ForbiddenException {

	private static final long serialVersionUID = 6955201828170024288L;

	public ContaTransacaoSemPermissaoManualException() {
		super("Sem permissão para realizar uma transação manual");
	}
}
