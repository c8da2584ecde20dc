/*
 * Single-entry order type matched against an incoming code: findByValorProtheus scans the
 * constants with isValorProtheus, which trims and ignores case, so " n " finds NORMAL.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.Nullable;

/**
 * Tipo do pedido no Protheus (C5_TIPO).
 */
@Getter
@AllArgsConstructor
public enum PedidoType {
    NORMAL("Normal", "N");

    private final String nome;
    private final String valorProtheus;

    public static @Nullable PedidoType findByValorProtheus(final String valor) {
        for (final var e : values()) if (e.isValorProtheus(valor)) return e;
        // A null, blank or unknown code falls through to null, so callers must check the result.
        return null;
    }

    public boolean isValorProtheus(final String valor) {
        return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorProtheus);
    }
}
