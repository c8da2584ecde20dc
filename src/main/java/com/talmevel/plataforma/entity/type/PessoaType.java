/*
 * Person kind, physical or legal, mapped to a one-letter code. Lookup trims and ignores case, so
 * "j" or " J " both give JURIDICA, and getDefault supplies JURIDICA when no code is known.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.Nullable;

/**
 * Pessoa física ou jurídica (A1_PESSOA no Protheus).
 */
@Getter
@AllArgsConstructor
public enum PessoaType {
    FISICA("Física", "F"),
    JURIDICA("Jurídica", "J");

    private final String nome;
    private final String valorProtheus;

    public static PessoaType getDefault() {
        return JURIDICA;
    }

    public static @Nullable PessoaType findByValorProtheus(final String valor) {
        for (final var e : values()) if (e.isValorProtheus(valor)) return e;
        // A null, blank or any other letter reaches this line and gives null.
        return null;
    }

    public boolean isValorProtheus(final String valor) {
        return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorProtheus);
    }
}
