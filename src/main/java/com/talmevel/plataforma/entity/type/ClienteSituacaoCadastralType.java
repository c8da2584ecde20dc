/*
 * Registration status of a company, where each constant carries a label, an external code and a
 * Protheus code that hold the same digit. The two findBy methods scan the constants in order and
 * return the first whose isValor check accepts the input, or null.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

/**
 * NÃO ALTERAR NOMES NEM VALORES!!!
 */
public enum ClienteSituacaoCadastralType {

    NULA("Nula", "1", "1"),
    ATIVA("Ativa", "2", "2"),
    SUSPENSA("Suspensa", "3", "3"),
    INAPTA("Inapta", "4", "4"),
    ATIVA_NAO_REGULAR("Ativa não Regular", "5", "5"),
    /**
     * Codes jump from 5 to 8, so "6" or "7" resolve to null in both lookups.
     */
    BAIXADA("Baixada", "8", "8");

    private final String nome;
    private final String valorExternal;
    private final String valorProtheus;

    ClienteSituacaoCadastralType(String nome, String valorExternal, String valorProtheus) {
        this.nome = nome;
        this.valorExternal = valorExternal;
        this.valorProtheus = valorProtheus;
    }

    @Nullable
    public static ClienteSituacaoCadastralType findByValorExternal(final String valor) {
        for (ClienteSituacaoCadastralType e : ClienteSituacaoCadastralType.values()) {
            if (e.isValorExternal(valor)) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public static ClienteSituacaoCadastralType findByValorProtheus(final String valor) {
        for (ClienteSituacaoCadastralType e : ClienteSituacaoCadastralType.values()) {
            if (e.isValorProtheus(valor)) {
                return e;
            }
        }
        return null;
    }

    public String getNome() {
        return nome;
    }

    public String getValorExternal() {
        return valorExternal;
    }

    public String getValorProtheus() {
        return valorProtheus;
    }

    /**
     * Null and blank are rejected before trimming, so " 2" matches ATIVA. Ignoring case has no
     * effect on these digit-only codes.
     */
    public boolean isValorExternal(final String valor) {
        if ((valor == null) || valor.isBlank()) {
            return false;
        }
        return valor.trim().equalsIgnoreCase(valorExternal);
    }

    public boolean isValorProtheus(final String valor) {
        if ((valor == null) || valor.isBlank()) {
            return false;
        }
        return valor.trim().equalsIgnoreCase(valorProtheus);
    }

}
