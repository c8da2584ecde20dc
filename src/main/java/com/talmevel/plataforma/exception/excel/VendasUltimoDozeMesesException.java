/*
 * Rejects an operation when no sales movement exists in the last twelve months.
 */
package com.talmevel.plataforma.exception.excel;

public class VendasUltimoDozeMesesException
		extends IllegalArgumentException {

	public VendasUltimoDozeMesesException() {
		super("Nenhuma movimentação de venda localizada nos últimos doze meses para realizar a operação");
	}
}
