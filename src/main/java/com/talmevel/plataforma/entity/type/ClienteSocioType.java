/*
 * Maps the three partner kinds to a display name and a one-digit text code, with the same matching
 * rules as ClienteSocioQualificacaoType. findByValorSerpro scans the constants and trims the
 * input, so " 2" gives PESSOA_FISICA. Null, blank or unknown input gives null.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum ClienteSocioType {
	PESSOA_JURIDICA("Pessoa Jurídica", "1"),
	PESSOA_FISICA("Pessoa Física", "2"),
	SOCIO_ESTRANGEIRO("Sócio Estrangeiro", "3");

	private final String nome;
	private final String valorSerpro;

	ClienteSocioType(final String nome, final String valorSerpro) {
		this.nome = nome;
		this.valorSerpro = valorSerpro;
	}

	public static @Nullable ClienteSocioType findByValorSerpro(final String valor) {
		for (final var e : values()) if (e.isValorSerpro(valor)) return e;
		return null;
	}

	public String getNome() {
		return nome;
	}

	public String getValorSerpro() {
		return valorSerpro;
	}

	public boolean isValorSerpro(final String valor) {
		return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorSerpro);
	}
}
