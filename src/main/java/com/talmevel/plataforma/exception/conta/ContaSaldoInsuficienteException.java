/*
 * Signals insufficient balance as an IllegalArgumentException, either with a fixed message or with
 * account, owner, balance and amount listed below it.
 */
package com.talmevel.plataforma.exception.conta;

public final class ContaSaldoInsuficienteException
		extends IllegalArgumentException {

	private static final long serialVersionUID = -6462244155197659563L;

	public ContaSaldoInsuficienteException() {
		super("Saldo insuficiente para executar a operação!");
	}

	public ContaSaldoInsuficienteException(
			String contaId,
			String dono,
			String saldo,
			String valor) {
		// Values arrive as already formatted strings and fill the four placeholders in parameter
		// order.
		super(String.format(
				"Saldo insuficiente para executar a operação!\n\n"
						+ "Conta número: %s\n"
						+ "Dono: %s\n"
						+ "Saldo: %s\n"
						+ "Valor: %s",
				contaId, dono, saldo, valor));
	}
}
