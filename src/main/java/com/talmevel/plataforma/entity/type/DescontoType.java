/*
 * The two directions of an adjustment, DECRESCIMO and ACRESCIMO, each with an accented display
 * nome.
 */
package com.talmevel.plataforma.entity.type;

public enum DescontoType {

    DECRESCIMO("Decréscimo"),
    ACRESCIMO("Acréscimo")
    ;

    private final String nome;

    DescontoType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
