/*
 * Categories of contact, each holding only a display nome set by the constructor and returned
 * unchanged by getNome.
 */
package com.talmevel.plataforma.entity.type;

public enum ContatoType {

    PRINCIPAL("Principal"),
    PARTICULAR("Particular"),
    COMERCIAL("Comercial"),
    COMPLEMENTAR("Complementar"),
    TROCA("Troca"),
    ENTREGA("Entrega"),
    FINANCEIRO("Financeiro"),
    OUTROS("Outros")
    ;

    private final String nome;

    ContatoType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
