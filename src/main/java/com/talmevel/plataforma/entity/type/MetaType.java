/*
 * Lists goal categories, each with a display name and a single-character ERP code. A category is
 * resolved from that code through a map built when the enum loads.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public enum MetaType {
    GERAL("Geral", 'G'),
    DELUXE("Deluxe", 'D'),
    POSITIVACAO("Positivação", 'P'),
    CAMPANHA("Campanha", 'C');

    /**
     * Keys are boxed Characters. A repeated code would make toMap throw during class
     * initialisation.
     */
    private static final Map<Character, MetaType> LOOKUP = Arrays.stream(MetaType.values())
            .collect(Collectors.toMap(MetaType::getValorProtheus, Function.identity()));

    private final String nome;
    private final char valorProtheus;

    MetaType(String nome, char valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    @Contract(pure = true)
    @Nullable
    public static MetaType findByValorProtheus(Character valorProtheus) {
        return MetaType.LOOKUP.get(valorProtheus);
    }

    public static MetaType getDefault() { return MetaType.GERAL; }

    public String getNome() {
        return nome;
    }

    public char getValorProtheus() {
        return valorProtheus;
    }

    public boolean isPositivacao() {
        return this == POSITIVACAO;
    }
}
