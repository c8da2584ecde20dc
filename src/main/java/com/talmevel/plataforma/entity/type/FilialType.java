/*
 * Maps each company branch to its display name, tax registration number, ERP code and an active
 * flag. It resolves a branch from that code through a map built once when the enum loads, and
 * falls back to SANTA_CATARINA when nothing matches.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import org.jetbrains.annotations.Nullable;

@Getter
@ToString
@AllArgsConstructor
public enum FilialType {

    SANTA_CATARINA("Santa Catarina", "8890838000400", "010104", true),
    MATRIZ("Matriz", "8890838000100", "010101", false),
    PINHAIS("Pinhais", "8890838000200", "010102", false),
    SAO_FRANCISCO("São Francisco", "8890838000300", "010103", false);

    /**
     * Keyed by valorProtheus. toMap throws on a repeated key, so two constants sharing a code
     * would stop the enum from initialising.
     */
    private static final Map<String, FilialType> LOOKUP = Arrays.stream(FilialType.values())
            .collect(Collectors.toMap(FilialType::getValorProtheus, Function.identity()));

    private final String nome;
    private final String cnpj;
    private final String valorProtheus;
    private final boolean ativa;

    /**
     * Lookup is exact and case-sensitive, with no trimming: "010102" gives PINHAIS, but "10102" or
     * " 010102" gives getDefault().
     */
    public static FilialType findByValorProtheus(@Nullable final String valor) {
        return FilialType.LOOKUP.getOrDefault(valor, getDefault());
    }

    public static FilialType getDefault() {
        return FilialType.SANTA_CATARINA;
    }
}
