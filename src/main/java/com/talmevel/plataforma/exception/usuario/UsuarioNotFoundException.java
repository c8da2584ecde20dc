/*
 * EntityNotFoundException for a usuário that was not found, with a short fixed message that does
 * not mention the operation.
 */
package com.talmevel.plataforma.exception.usuario;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class UsuarioNotFoundException extends EntityNotFoundException {

	@Serial
	private static final long serialVersionUID = -5220673780911784250L;

	public UsuarioNotFoundException() {
		super("Usuário não localizado");
	}
}
