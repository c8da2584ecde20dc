/*
 * Two transaction directions with display names; getTipoPeloCodigo classifies a numeric code
 * string against a threshold of 500.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public enum ContaTransacaoType {

    ENTRADA("Entrada"),
    SAIDA("Saída")
    ;

    private final String nome;

    public static ContaTransacaoType getDefault() {
        return ENTRADA;
    }

    /**
     * Worked cases: " 499 " gives ENTRADA, "500" gives SAIDA, and "-3" gives ENTRADA since it is
     * below 500; null or blank text, non-integer text such as "12a", or a value beyond int range
     * gives null.
     */
    public static ContaTransacaoType getTipoPeloCodigo(final String codigo) {
        if (codigo == null || codigo.isBlank()) return null;
        try {
            int cod = Integer.parseInt(codigo.trim());
            if (cod < 500) return ENTRADA;
            else return SAIDA;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isEntrada() {
        return this == ENTRADA;
    }

    public boolean isSaida() {
        return this == SAIDA;
    }

}
