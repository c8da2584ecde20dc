/*
 * Unchecked exception for a pre-nota below its minimum value. The message is either generic or
 * names the minimum.
 */
package com.talmevel.plataforma.exception.prenota;

public final class PreNotaMenorQueValorMinimoException extends IllegalArgumentException {

	private static final long serialVersionUID = 2657671819301809392L;

	public PreNotaMenorQueValorMinimoException() {
		super("Não possui o valor mínimo para executar a operação.");
	}
	
	/**
	 * Any object is turned into text with toString and passed to the String constructor. Null
	 * becomes an empty string, which leaves a double space in the message.
	 */
	public PreNotaMenorQueValorMinimoException(final Object obj) {
		this(obj == null ? "" : obj.toString());
	}
	
	/**
	 * A value of "500" gives "Não possui o valor mínimo de 500 para executar a operação.". A call
	 * with a null literal resolves to this constructor because String is more specific than
	 * Object.
	 */
	public PreNotaMenorQueValorMinimoException(final String valor) {
		super(String.format("Não possui o valor mínimo de %s para executar a operação.", valor));
	}
	
}
