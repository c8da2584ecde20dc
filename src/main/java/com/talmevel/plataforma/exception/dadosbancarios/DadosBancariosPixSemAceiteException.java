/*
 * Rejects bank details whose PIX acceptance was not marked, as an IllegalArgumentException with a
 * fixed message.
 */
package com.talmevel.plataforma.exception.dadosbancarios;

public final class DadosBancariosPixSemAceiteException
		extends IllegalArgumentException {

	private static final long serialVersionUID = 7188743806423188931L;

	public DadosBancariosPixSemAceiteException() {
		super("É preciso marcar o aceite do PIX para executar a operação");
	}
}
