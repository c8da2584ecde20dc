/*
 * Maps each option to a display name and a one-character code in valorProtheus, and resolves a
 * code through a map built once when the enum loads. getDefault gives NORMAL for callers that need
 * a value when the lookup finds none.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public enum CondicaoPagamentoAcrescimoType {
	NORMAL("Normal", 'N'),
	JUNTA("Junta", 'J'),
	SEPARA("Separa", 'S'),
	AVISTA("A Vista", 'V');

	/**
	 * Each char code is boxed to a Character key. toMap fails class initialization if two
	 * constants share a code.
	 */
	private static final Map<Character, CondicaoPagamentoAcrescimoType> LOOKUP = Arrays.stream(values()).collect(Collectors.toMap(CondicaoPagamentoAcrescimoType::getValorProtheus, Function.identity()));

	private final String nome;
	private final char valorProtheus;

	CondicaoPagamentoAcrescimoType(final String nome, final char valorProtheus) {
		this.nome = nome;
		this.valorProtheus = valorProtheus;
	}

	/**
	 * Exact and case-sensitive: 'V' gives AVISTA, while 'v' or an unknown character gives null.
	 */
	@Contract(pure = true)
	public static @Nullable CondicaoPagamentoAcrescimoType findByValorProtheus(final Character valor) {
		return LOOKUP.get(valor);
	}

	public static CondicaoPagamentoAcrescimoType getDefault() {
		return NORMAL;
	}

	public String getNome() {
		return nome;
	}

	public char getValorProtheus() {
		return valorProtheus;
	}
}
