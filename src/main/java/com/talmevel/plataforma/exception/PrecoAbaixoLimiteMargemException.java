/*
 * Unchecked IllegalArgumentException for items priced below the minimum. getMessage picks a
 * generic, single-item or multi-item message depending on how many item sequence values are
 * passed.
 */
package com.talmevel.plataforma.exception;

public class PrecoAbaixoLimiteMargemException extends IllegalArgumentException {

	private static final long serialVersionUID = -3236735617724599452L;

	public PrecoAbaixoLimiteMargemException() {
		// Passes null as the whole array, which getMessage treats like no values and answers with
		// the generic message.
		super(PrecoAbaixoLimiteMargemException.getMessage(null));
	}

	public PrecoAbaixoLimiteMargemException(final Object... objects) {
		super(PrecoAbaixoLimiteMargemException.getMessage(objects));
	}

	// <---------------------------------------- PRIVATE METHODS
	// ---------------------------------------->

	private static String getMessage(final Object[] objects) {
		if ((objects == null) || (objects.length == 0)) {
			return "Preço abaixo do mínimo permitido";
		}
		// A single value gives the singular wording. For example, 3 gives "Item com sequencial, 3
		// com preço abaixo do mínimo permitido".
		if (objects.length == 1) {
			return String.format("Item com sequencial, %s com preço abaixo do mínimo permitido",
					objects[0].toString());
		}
		// Two or more values are joined with a comma before each one. For example, (3, 7) gives
		// "Itens com sequenciais, 3, 7 com preços abaixo do mínimo permitido".
		StringBuilder sb = new StringBuilder();
		sb.append("Itens com sequenciais");
		for (Object o : objects) {
			sb.append(", ");
			sb.append(o.toString());
		}
		sb.append(" com preços abaixo do mínimo permitido");
		return sb.toString();
	}

}
