/*
 * Sales representative kinds with their one-letter Protheus codes. findByValorProtheus resolves a
 * code by scanning the constants through isValorProtheus.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public enum RepresentanteType {

    INTERNO("Representante Comercial Interno", "I"),
    EXTERNO("Representante Comercial Externo", "E"),
    FIXO("Representante Comercial Fixo", "F"),
    PREPOSTO("Preposto", "P");

    private final String nome;
    private final String valorProtheus;

    RepresentanteType(String nome, String valorProtheus) {

        this.nome = nome;
        this.valorProtheus = valorProtheus;

    }

    /**
     * Matching trims the input and ignores case, so "p" gives PREPOSTO, and null, blank or unknown
     * input gives null.
     */
    public static @Nullable RepresentanteType findByValorProtheus(final String valor) {

        return Arrays.stream(values())
                .filter(e -> e.isValorProtheus(valor))
                .findFirst()
                .orElse(null);

    }

    public String getNome() {

        return nome;

    }

    public String getValorProtheus() {

        return valorProtheus;

    }

    public boolean isValorProtheus(final String valor) {

        return valor != null &&
               !valor.isBlank() &&
               valor.trim().equalsIgnoreCase(valorProtheus);

    }

}
