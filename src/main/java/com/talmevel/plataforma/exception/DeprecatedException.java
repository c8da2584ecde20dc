/*
 * Unchecked IllegalArgumentException with a fixed message asking the user to reload the page with
 * CTRL + F5.
 */
package com.talmevel.plataforma.exception;

public final class DeprecatedException extends IllegalArgumentException {

	private static final long serialVersionUID = 2637285002753696145L;

	public DeprecatedException() {
		super("Essa operação foi depreciada, por favor execute a atualização: CTRL + F5");
	}

}
