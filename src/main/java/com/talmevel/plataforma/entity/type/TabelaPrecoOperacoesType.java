/*
 * Maps price-table operation scopes to single-character valorProtheus codes and resolves a code
 * back to its constant through a map built once when the class loads.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public enum TabelaPrecoOperacoesType {
    TODOS("Todos", '4'),
    ESTADUAL("Estadual", '1'),
    INTER_ESTADUAL("Inter Estadual", '2'),
    NORTE_NORDESTE("Norte / Nordeste", '3');

    /**
     * Collectors.toMap throws on duplicate keys, so every valorProtheus must stay unique or the
     * enum fails to initialize.
     */
    private static final Map<Character, TabelaPrecoOperacoesType> LOOKUP = Arrays.stream(values())
            .collect(Collectors.toMap(TabelaPrecoOperacoesType::getValorProtheus, Function.identity()));

    private final String nome;
    private final char valorProtheus;

    TabelaPrecoOperacoesType(String nome, char valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    public static @Nullable TabelaPrecoOperacoesType findByValorProtheus(final Character valor) {
        // An unlisted code yields null; for example '2' returns INTER_ESTADUAL and '5' returns
        // null.
        return LOOKUP.get(valor);
    }


    public static TabelaPrecoOperacoesType getDefault() {
        return TODOS;
    }


    public String getNome() {
        return nome;
    }

    public char getValorProtheus() {
        return valorProtheus;
    }
}
