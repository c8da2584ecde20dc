/*
 * Two origins for bank details, CLIENTE and OUTROS, each exposing a display nome through getNome.
 */
package com.talmevel.plataforma.entity.type;

public enum DadosBancariosOrigemType {

    CLIENTE("Cliente"),
    OUTROS("Outros")
    ;

    private final String nome;

    DadosBancariosOrigemType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
