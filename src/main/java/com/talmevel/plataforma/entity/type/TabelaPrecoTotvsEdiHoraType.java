/*
 * Represents whether a price-table schedule is single or recurring, keyed by a one-character
 * valorProtheus that findByValorProtheus resolves through a map built once when the class loads.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public enum TabelaPrecoTotvsEdiHoraType {
    UNICO("Único", '1'),
    RECORRENTE("Recorrente", '2');


    /**
     * Each valorProtheus must be distinct, since Collectors.toMap rejects duplicate keys during
     * class initialization.
     */
    private static final Map<Character, TabelaPrecoTotvsEdiHoraType> LOOKUP = Arrays.stream(values())
            .collect(Collectors.toMap(TabelaPrecoTotvsEdiHoraType::getValorProtheus, Function.identity()));

    private final String nome;
    private final char valorProtheus;

    TabelaPrecoTotvsEdiHoraType(String nome, char valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    @Contract(pure = true)
    public static @Nullable TabelaPrecoTotvsEdiHoraType findByValorProtheus(final Character valor) {
        // Returns null for any code not listed; '1' gives UNICO and '2' gives RECORRENTE.
        return LOOKUP.get(valor);
    }


    public static TabelaPrecoTotvsEdiHoraType getDefault() {
        return UNICO;
    }


    public String getNome() {
        return nome;
    }

    public char getValorProtheus() {
        return valorProtheus;
    }

}
