/*
 * Lists tax regimes with display names and single-digit ERP codes. A regime is resolved from its
 * code by a linear scan that returns null when nothing matches.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum ImpostosAvantType {
    NORMAL("Normal", "1"),
    SN("Simples Nacional", "2"),
    ST_10_15("ST 10, 15", "3");

    private final String nome;
    private final String valorProtheus;

    ImpostosAvantType(String nome, String valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    @Nullable
    public static ImpostosAvantType findByValorProtheus(final String valor) {
        for (final ImpostosAvantType e : ImpostosAvantType.values()) {
            if (e.isValorProtheus(valor)) {
                return e;
            }
        }
        return null;
    }

    public String getNome() {
        return nome;
    }

    public String getValorProtheus() {
        return valorProtheus;
    }

    /**
     * Null and blank input never match. Otherwise surrounding spaces are dropped, so " 3 "
     * resolves to ST_10_15, while "03" matches nothing.
     */
    public boolean isValorProtheus(final String valor) {
        return valor != null && !valor.isBlank() &&valor.trim().equalsIgnoreCase(valorProtheus);
    }
}
