/*
 * Company size categories with two code sets, a two-digit external code and a one-digit Protheus
 * code. Each findBy method scans the constants and returns the first one whose matching isValor
 * check accepts the input, or null when none does.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

/**
 * NÃO ALTERAR NOMES NEM VALORES!!!
 */
public enum ClientePorteType {

    /**
     * Unlike the other constants, both codes here are the single digit "0", so an external "00"
     * finds nothing.
     */
    NAO_INFORMADO("Não Informado", "0", "0"),
    MICROEMPRESA("Microempresa - ME", "01", "1"),
    PEQUENO_PORTE("Empresa de Pequeno Porte - EPP", "03", "3"),
    DEMAIS("Demais Empresas", "05", "5");

    private final String nome;
    private final String valorExternal;
    private final String valorProtheus;

    ClientePorteType(String nome, String valorExternal, String valorProtheus) {
        this.nome = nome;
        this.valorExternal = valorExternal;
        this.valorProtheus = valorProtheus;
    }

    @Nullable
    public static ClientePorteType findByValorExternal(final String valor) {
        for (ClientePorteType e : ClientePorteType.values()) {
            if (e.isValorExternal(valor)) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public static ClientePorteType findByValorProtheus(final String valor) {
        for (ClientePorteType e : ClientePorteType.values()) {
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
     * Exact text match after trimming, ignoring case. Because "1" is not "01",
     * findByValorExternal("1") returns null while findByValorProtheus("1") returns MICROEMPRESA.
     */
    public boolean isValorExternal(final String valor) {
        if ((valor == null) || valor.isBlank()) {
            return false;
        }
        return valor.trim().equalsIgnoreCase(valorExternal);
    }

    /**
     * Same null, blank and trim rules as isValorExternal, checked against the one-digit code.
     */
    public boolean isValorProtheus(final String valor) {
        if ((valor == null) || valor.isBlank()) {
            return false;
        }
        return valor.trim().equalsIgnoreCase(valorProtheus);
    }

}
