/*
 * Fiscal block scopes for a customer, alone or combined with product and state, keyed by Protheus
 * codes "1" to "5". findByValorProtheus returns the first constant whose isValorProtheus accepts
 * the input, or null.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

/**
 * NÃO ALTERAR NOMES E VALORES!!!
 */
public enum ClienteBloqueioFiscalType {

    CLIENTE("Cliente", "1"),
    CLIENTE_E_PRODUTO("Cliente + Produto", "2"),
    CLIENTE_E_UF("Cliente + UF", "3"),
    CLIENTE_E_PRODUTO_E_UF("Cliente + Produto + UF", "4"),
    SEM_BLOQUEIO("Sem Bloqueio", "5");

    private final String nome;
    private final String valorProtheus;

    ClienteBloqueioFiscalType(String nome, String valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    @Nullable
    public static ClienteBloqueioFiscalType findByValorProtheus(final String valor) {
        for (ClienteBloqueioFiscalType e : ClienteBloqueioFiscalType.values()) {
            if (e.isValorProtheus(valor)) {
                return e;
            }
        }
        // Reached for null, blank or unmatched codes such as "6".
        return null;
    }

    public String getNome() {
        return nome;
    }

    public String getValorProtheus() {
        return valorProtheus;
    }

    /**
     * Null or blank input never matches. Other input is trimmed and compared ignoring case, so "4
     * " gives CLIENTE_E_PRODUTO_E_UF.
     */
    public boolean isValorProtheus(final String valor) {
        if ((valor == null) || valor.isBlank()) {
            return false;
        }
        return valor.trim().equalsIgnoreCase(valorProtheus);
    }

}
