package com.talmevel.plataforma.util;

public final class ParseUtil {

	private ParseUtil() {
	}

	/** Converte uma string para um inteiro decimal tratando nulo ou em branco por 0. */
	public static int stringToInt(final String str) {
		// Input is trimmed first; non-numeric text still throws NumberFormatException.
		return str != null && !str.isBlank() ? Integer.parseInt(str.trim(), 10) : 0;
	}

	/** Converte uma string para um inteiro decimal tratando nulo ou em branco por nulo. */
	public static Integer stringToInteger(final String str) {
		return str != null && !str.isBlank() ? Integer.parseInt(str.trim(), 10) : null;
	}
}
