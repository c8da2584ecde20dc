/*
 * Three constants, each pairing a display nome with a one-character valorProtheus code; Lombok
 * generates the constructor and getters, and findByValorProtheus reads a map built once when the
 * enum initializes.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

@AllArgsConstructor
@Getter
public enum CondicaoPagamentoIpiType {

    NORMAL("Normal", 'N'),
    JUNTA("Junta", 'J'),
    SEPARA("Separa", 'S')
    ;

    /**
     * Collectors.toMap throws IllegalStateException on a repeated key, so two constants sharing a
     * code would stop the enum from initializing.
     */
    private static final Map<Character, CondicaoPagamentoIpiType> LOOKUP = Arrays.stream(CondicaoPagamentoIpiType.values())
            .collect(Collectors.toMap(CondicaoPagamentoIpiType::getValorProtheus, Function.identity()));

    private final String nome;
    private final char valorProtheus;

    @Contract(pure = true)
    public static @Nullable CondicaoPagamentoIpiType findByValorProtheus(final Character valor) {
        return LOOKUP.get(valor);
    }

    public static CondicaoPagamentoIpiType getDefault() {
        return NORMAL;
    }

}
