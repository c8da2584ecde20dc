/*
 * Unchecked IllegalArgumentException raised when an item's cubic volume exceeds the maximum. The
 * overloads build messages with zero to three text values, or from a list of product descriptions
 * through getMessage. Every value is inserted as given through String.format or StringBuilder,
 * without any formatting of numbers.
 */
package com.talmevel.plataforma.exception;

import com.talmevel.plataforma.util.EmptyUtil;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public final class CubagemItemAcimaMaximoException extends IllegalArgumentException {

	private static final long serialVersionUID = 3250748191622534349L;

	public CubagemItemAcimaMaximoException() {
		super("Cubagem do Item está Acima do Máximo Permitido");
	}

	/**
	 * A String argument goes to the more specific String constructor, not this one. Other objects,
	 * such as a BigDecimal maximum, are turned into text here, and null becomes empty text.
	 */
	public CubagemItemAcimaMaximoException(final Object obj) {
		this(obj == null ? "" : obj.toString());
	}

	public CubagemItemAcimaMaximoException(@NotNull final String cubMax) {
		super(String.format("Cubagem do Item está Acima do Máximo Permitido de: %s", cubMax));
	}

	public CubagemItemAcimaMaximoException(@NotNull final String cubagem, @NotNull final String cubMax) {
		super(String.format("Cubagem do Item está em %s e o Máximo Permitido é de: %s", cubagem, cubMax));
	}

	public CubagemItemAcimaMaximoException(@NotNull final String descPrd,
			@NotNull final String cubagem,
			@NotNull final String cubMax) {
		super(String.format("Cubagem do Item %s está em %s e o Máximo Permitido é de: %s", descPrd, cubagem, cubMax));
	}

	public CubagemItemAcimaMaximoException(@NotNull List<String> descPrds, @NotNull final String cubMax) {
		super(CubagemItemAcimaMaximoException.getMessage(descPrds, cubMax));
	}

	// <---------------------------------------- PRIVATE METHODS
	// ---------------------------------------->

	private static String getMessage(final List<String> descPrds, final String cubMax) {
		// When EmptyUtil reports the list as empty, the result is a single-line message that
		// states only the maximum.
		if (EmptyUtil.isEmpty(descPrds)) {
			return String.format("Cubagem do Item está Acima do Máximo Permitido é de: %s", cubMax);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Cubagem do(s) item(s) está acima do máximo permitido de: ").append(cubMax);
		// Each description goes on its own line after the header. For example, ["Mesa","Sofá"]
		// with a maximum of "2.5" gives the header ending in 2.5, then Mesa, then Sofá, each on a
		// new line.
		for (String descPrd : descPrds) {
			sb.append("\n").append(descPrd);
		}
		return sb.toString();
	}

}
