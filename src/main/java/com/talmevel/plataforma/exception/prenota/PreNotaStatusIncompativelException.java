/*
 * Unchecked exception with a fixed message for a pre-nota whose status does not allow the
 * operation.
 */
package com.talmevel.plataforma.exception.prenota;

public final class PreNotaStatusIncompativelException extends IllegalArgumentException {

	private static final long serialVersionUID = 9073136321531299678L;

	public PreNotaStatusIncompativelException() {
		super("Status incompatível para executar a operação!");
	}
	
}
