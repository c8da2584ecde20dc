/*
 * The same three codes as CondicaoPagamentoIpiType, but with an explicit constructor and getters;
 * findByValorProtheus reads a code-to-constant map built once at class initialization.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public enum CondicaoPagamentoSolidarioType {

    NORMAL("Normal", 'N'),
    JUNTA("Junta", 'J'),
    SEPARA("Separa", 'S')
    ;

    /**
     * Keys are getValorProtheus values autoboxed to Character, and toMap rejects duplicate keys,
     * so the codes must stay unique or the enum fails to initialize.
     */
    private static final Map<Character, CondicaoPagamentoSolidarioType> LOOKUP = Arrays.stream(CondicaoPagamentoSolidarioType.values())
            .collect(Collectors.toMap(CondicaoPagamentoSolidarioType::getValorProtheus, Function.identity()));

    private final String nome;
    private final char valorProtheus;

    CondicaoPagamentoSolidarioType(String nome, char valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    @Contract(pure = true)
    public static @Nullable CondicaoPagamentoSolidarioType findByValorProtheus(final Character valor) {
        return LOOKUP.get(valor);
    }

    public static CondicaoPagamentoSolidarioType getDefault() {
        return NORMAL;
    }

    public String getNome() {
        return nome;
    }

    public char getValorProtheus() {
        return valorProtheus;
    }

}
