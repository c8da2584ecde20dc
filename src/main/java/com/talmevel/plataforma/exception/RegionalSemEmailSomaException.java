/*
 * Unchecked IllegalArgumentException with a fixed message for a regional that lacks its Soma
 * email.
 */
package com.talmevel.plataforma.exception;

public final class RegionalSemEmailSomaException extends IllegalArgumentException {

	private static final long serialVersionUID = -1480279166299248790L;

	public RegionalSemEmailSomaException() {
		super("Regional Sem Email do Soma para executar a operação!");
	}

}
