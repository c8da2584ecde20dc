/*
 * Rejects spreadsheet generation when there are no results to export.
 */
package com.talmevel.plataforma.exception.excel;

public class ExcelVazioException
		extends IllegalArgumentException {

	public ExcelVazioException() {
		super("Sem resultados para gerar o excel!");
	}
}
