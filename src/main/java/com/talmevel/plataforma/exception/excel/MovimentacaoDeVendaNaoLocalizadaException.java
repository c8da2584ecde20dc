/*
 * Rejects an operation when no sales movement is found, as an IllegalArgumentException.
 */
package com.talmevel.plataforma.exception.excel;

public class MovimentacaoDeVendaNaoLocalizadaException
		extends IllegalArgumentException {

	public MovimentacaoDeVendaNaoLocalizadaException() {
		super("Nenhuma movimentação de venda localizada para realizar a operação");
	}
}
