/*
 * Signals absent bank details; unlike the not-found types here, it extends
 * IllegalArgumentException rather than EntityNotFoundException.
 */
package com.talmevel.plataforma.exception.dadosbancarios;

public final class DadosBancariosNaoLocalizadoException
		extends IllegalArgumentException {

	private static final long serialVersionUID = -7477514714809195259L;

	public DadosBancariosNaoLocalizadoException() {
		super("Dados bancários inexistentes para executar a operação!");
	}
}
