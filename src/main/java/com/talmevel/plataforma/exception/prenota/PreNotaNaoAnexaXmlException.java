/*
 * Unchecked exception with a fixed message that refuses to attach another invoice.
 */
package com.talmevel.plataforma.exception.prenota;

public final class PreNotaNaoAnexaXmlException extends IllegalArgumentException {

	private static final long serialVersionUID = 6973104736110617964L;

	public PreNotaNaoAnexaXmlException() {
		super("Não é possível anexar uma nova nota!");
	}
	
}
