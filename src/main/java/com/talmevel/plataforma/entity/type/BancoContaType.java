/*
 * Bank account kinds mapped to the one-character codes used in Protheus. findByValorProtheus scans
 * the constants, asks each isValorProtheus, and returns the first match or null.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

/**
 * NÃO ALTERAR NOMES E VALORES!!!
 */
public enum BancoContaType {

    CAIXA("Caixa", "1"),
    CONTA_MOVIMENTO("Conta Movimento", "2"),
    CONTA_APLICACAO("Conta Aplicação", "3"),
    DE_SET_JUDICIAL("De. Set. Judicial", "4"),
    RESTOS_A_PAGAR("Restos a Pagar", "5"),
    NAO_ENVIAR("Não Enviar", "6");

    private final String nome;

    private final String valorProtheus;

    BancoContaType(String nome, String valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
    }

    @Nullable
    public static BancoContaType findByValorProtheus(final String valor) {
        for (BancoContaType e : BancoContaType.values()) {
            if (e.isValorProtheus(valor)) {
                return e;
            }
        }
        // Null, blank or unknown codes end here.
        return null;
    }

    public String getNome() {
        return nome;
    }

    public String getValorProtheus() {
        return valorProtheus;
    }

    /**
     * Null or blank input is false. Otherwise the input is trimmed before a case-insensitive
     * compare, so " 2 " matches CONTA_MOVIMENTO.
     */
    public boolean isValorProtheus(final String valor) {
        if ((valor == null) || valor.isBlank()) {
            return false;
        }
        return valor.trim().equalsIgnoreCase(valorProtheus);
    }

}
