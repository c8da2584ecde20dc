/*
 * Pairs the two commission adjustment directions with a display name and a one-letter code in
 * valorProtheus; no lookup from code to constant is defined.
 */
package com.talmevel.plataforma.entity.type;

public enum ComissaoType {
	ACRESCIMO("Acréscimo", "A"),
	DECRESCIMO("Decréscimo", "D");

	private final String nome;
	private final String valorProtheus;

	ComissaoType(final String nome, final String valorProtheus) {
		this.nome = nome;
		this.valorProtheus = valorProtheus;
	}

	public String getNome() {
		return nome;
	}

	public String getValorProtheus() {
		return valorProtheus;
	}
}
