/*
 * Classifies a lead as prospect or customer with a display label; getDefault() returns PROSPECT.
 */
package com.talmevel.plataforma.entity.type;

public enum LeadType {
    PROSPECT("Prospect"),
    CLIENTE("Cliente");

    private final String nome;

    LeadType(String nome) {
        this.nome = nome;
    }

    public static LeadType getDefault() {
        return PROSPECT;
    }

    public String getNome() {
        return nome;
    }

}
