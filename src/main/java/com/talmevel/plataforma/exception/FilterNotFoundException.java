/*
 * Unchecked IllegalArgumentException with a fixed message for when no filter is found for the
 * operation.
 */
package com.talmevel.plataforma.exception;

public final class FilterNotFoundException extends IllegalArgumentException {

	private static final long serialVersionUID = -8891301614074380574L;

	public FilterNotFoundException() {
		super("Filtro não localizado para executar a operação");
	}

}
