/*
 * Rejects checking-account bank details that lack required fields, as an IllegalArgumentException
 * with a fixed message.
 */
package com.talmevel.plataforma.exception.dadosbancarios;

public final class DadosBancariosContaCorrenteSemDadosObrigatoriosException
		extends IllegalArgumentException {

	private static final long serialVersionUID = 6997144372599345318L;

	public DadosBancariosContaCorrenteSemDadosObrigatoriosException() {
		super("É preciso preencher todos os dados bancários obrigatórios da conta corrente para executar a operação!");
	}
}
