/*
 * Unchecked IllegalArgumentException for a cubic volume that is not allowed, with either a fixed
 * message or one that states the maximum in m³.
 */
package com.talmevel.plataforma.exception;

public final class CubagemInvalidaException extends IllegalArgumentException {

	private static final long serialVersionUID = -1969201761208812802L;

	public CubagemInvalidaException() {
		super("Cubagem Inválida para Executar a Operação!");
	}

	/**
	 * The conditional's type is String, so this delegates to the String constructor rather than
	 * back to itself. A null argument becomes empty text in the message.
	 */
	public CubagemInvalidaException(final Object obj) {
		this(obj == null ? "" : obj.toString());
	}

	public CubagemInvalidaException(final String cubMax) {
		super(String.format("Cubagem acima do máximo permitido de %s m³ para executar a operação!", cubMax));
	}

}
