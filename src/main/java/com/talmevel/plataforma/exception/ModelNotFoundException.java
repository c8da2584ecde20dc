/*
 * Subclass of EntityNotFoundException whose message names the missing model and matches the
 * grammatical gender passed as Genero.
 */
package com.talmevel.plataforma.exception;

import com.talmevel.plataforma.type.Genero;

import jakarta.persistence.EntityNotFoundException;

public final class ModelNotFoundException extends EntityNotFoundException {

	private static final long serialVersionUID = 8713375541097824276L;

	public ModelNotFoundException() {
		super("Modelo não localizado para executar a operação!");
	}

	public ModelNotFoundException(final String model, final Genero genero) {
		super(ModelNotFoundException.getMessageGender(model, genero));
	}

	// <---------------------------------------- PRIVATE METHODS
	// ---------------------------------------->

	private static String getMessageGender(final String model, final Genero genero) {
		// Only Genero.M gives the masculine form. Null or any other value gives the feminine form.
		// For example, ("Produto", M) gives "Produto não localizado para executar a operação!".
		final String gender = Genero.M.equals(genero) ? "localizado" : "localizada";
		return String.format("%s não %s para executar a operação!", model, gender);
	}

}
