/*
 * Lists the value kinds a filter field can hold, single or array, each paired with a display
 * label.
 */
package com.talmevel.plataforma.entity.type;

public enum FiltroType {

    MATRIZ_TEXTO("Matriz de Texto"),
    MATRIZ_NUMERO("Matriz de Número"),
    TEXTO("Texto"),
    NUMERO_INTEIRO("Número Inteiro"),
    NUMERO_DECIMAL("Número Decimal"),
    DATA("Data"),
    DATA_HORA("Data e Hora");

    private final String nome;

    FiltroType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
