/*
 * Raised as an unchecked EntityNotFoundException when a romaneio's status does not allow the
 * requested operation, always with the same fixed text.
 */
package com.talmevel.plataforma.exception.romaneio;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class RomaneioStatusException extends EntityNotFoundException {

	@Serial
	private static final long serialVersionUID = -8046256339434588227L;

	public RomaneioStatusException() {
		super("Romaneio com status incompatível para executar a operação!");
	}
}
