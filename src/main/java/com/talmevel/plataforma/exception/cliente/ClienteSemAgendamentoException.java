/*
 * Unchecked IllegalArgumentException with a fixed message saying the client has no agendamento for
 * the operation.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteSemAgendamentoException extends IllegalArgumentException {
	private static final long serialVersionUID = 5131796203090550615L;

	public ClienteSemAgendamentoException() {
		super("Cliente sem agendamento para executar a operação!");
	}

}
