/*
 * Maps each day-counting option of a payment condition to a display name and a one-character code
 * in valorProtheus. It resolves a code through a map built once when the enum loads and names
 * FORA_O_DIA as the default. Lombok writes the constructor and the getters that the map uses.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * The generated constructor follows field order, nome then valorProtheus, matching the argument
 * order of each constant.
 */
@RequiredArgsConstructor
@Getter
public enum CondicaoPagamentoDiasDaCondicaoType {
	FORA_O_DIA("Fora o Dia", 'L'),
	DATA_DO_DIA("Data do Dia", 'D'),
	FORA_SEMANA("Fora de Semana", 'S'),
	FORA_QUINZENA("Fora de Quinzena", 'Q'),
	FORA_MES("Fora de Mês", 'F'),
	FORA_DEZENA("Fora Dezena", 'Z');

	/**
	 * Keyed by the boxed char code; a repeated code would make toMap throw and stop the enum from
	 * loading.
	 */
	private static final Map<Character, CondicaoPagamentoDiasDaCondicaoType> LOOKUP = Arrays.stream(values())
	  .collect(Collectors.toMap(CondicaoPagamentoDiasDaCondicaoType::getValorProtheus, Function.identity()));

	private final String nome;
	private final char valorProtheus;

	/**
	 * Example: 'Q' gives FORA_QUINZENA and 'q' gives null. Codes are not always first letters:
	 * FORA_O_DIA is 'L' and FORA_DEZENA is 'Z'.
	 */
	@Contract(pure = true)
	public static @Nullable CondicaoPagamentoDiasDaCondicaoType findByValorProtheus(final Character valor) {
		return LOOKUP.get(valor);
	}

	public static CondicaoPagamentoDiasDaCondicaoType getDefault() {
		return FORA_O_DIA;
	}
}
