/*
 * Maps four person kinds to a display name and a two-letter code in valorProtheus, and back again.
 * findByValorProtheus scans the constants and leaves the matching to isValorProtheus, which trims
 * the input and ignores case, so " pf" returns PESSOA_FISICA. Null, blank or unknown input returns
 * null.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum ClienteTipoPessoaType {
	COMERCIO_INDUSTRIA("Comercio/Industria", "CI"),
	PESSOA_FISICA("Pessoa Fisica", "PF"),
	PRESTACAO_DE_SERVICO("Prestação de Servico", "OS"),
	EMPRESA_PUBLICA("Empresa Publica", "EP");

	private final String nome;
	private final String valorProtheus;

	ClienteTipoPessoaType(final String nome, final String valorProtheus) {
		this.nome = nome;
		this.valorProtheus = valorProtheus;
	}

	public static @Nullable ClienteTipoPessoaType findByValorProtheus(final String valor) {
		for (final var e : values()) if (e.isValorProtheus(valor)) return e;
		return null;
	}

	public String getNome() {
		return nome;
	}

	public String getValorProtheus() {
		return valorProtheus;
	}

	public boolean isValorProtheus(final String valor) {
		return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorProtheus);
	}
}
