/*
 * Maps customer kinds to a display name and a one-character code in valorProtheus, and resolves a
 * code through a map built when the enum loads. It names REVENDEDOR as the default. Lombok writes
 * the constructor and the getters.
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
 * The generated constructor takes the final fields in declaration order, nome then valorProtheus,
 * which is the order of each constant's arguments.
 */
@RequiredArgsConstructor
@Getter
public enum ClienteType {
	REVENDEDOR("Revendedor", 'S'),
	CONSUMIDOR_FINAL("Consumidor Final", 'F'),
	PRODUTOR_RURAL("Produtor Rural", 'L'),
	INDUSTRIA_OBRA("Industria / Obra", 'R'),
	EXPORTACAO("Exportação", 'X');

	private static final Map<Character, ClienteType> LOOKUP = Arrays.stream(values()).collect(Collectors.toMap(ClienteType::getValorProtheus, Function.identity()));

	private final String nome;
	private final char valorProtheus;

	/**
	 * Exact character match: 'S' gives REVENDEDOR, while 's' or an unlisted character gives null.
	 */
	@Contract(pure = true)
	public static @Nullable ClienteType findByValorProtheus(final Character valor) {
		return LOOKUP.get(valor);
	}

	public static ClienteType getDefault() {
		return REVENDEDOR;
	}

	public boolean isConsumidorFinal() {
		return CONSUMIDOR_FINAL.equals(this);
	}
}
