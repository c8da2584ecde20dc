/*
 * EntityNotFoundException with a fixed message saying the grupo tributário was not located; it is
 * not final, so subclasses are allowed.
 */
package com.talmevel.plataforma.exception.cliente;

import jakarta.persistence.EntityNotFoundException;

public class ClienteGrupoTributarioNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = -5622128382397893421L;

	public ClienteGrupoTributarioNotFoundException() {
		super("Grupo Tributário não localizado para executar a operação!");
	}

}
