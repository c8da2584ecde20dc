/*
 * Classifies carriers by registration type and finds a constant from its string valorProtheus by
 * scanning all values.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum TransportadoraType {
    INSCRITO("Inscrito", "1"),
    NAO_INSCRITO("não Inscrito", "2"),
    AUTONOMO("Autônomo", "3");


    private final String nome;
    private final String valorProtheus;

    TransportadoraType(final String nome, final String valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }


    /**
     * Returns the first constant whose code matches after trimming and ignoring case, so " 3 "
     * gives AUTONOMO, while null, blank or unknown input gives null.
     */
    public static @Nullable TransportadoraType findByValorProtheus(final String valor) {
        for (TransportadoraType e : values()) {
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

    public boolean isValorProtheus(final String valor) {
        // Null and blank input are rejected before trim is called.
        return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorProtheus);
    }
}
