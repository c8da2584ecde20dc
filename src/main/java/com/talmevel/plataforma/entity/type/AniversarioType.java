/*
 * Relatives whose birthdays can be recorded, each holding only a display label returned by
 * getNome.
 */
package com.talmevel.plataforma.entity.type;

public enum AniversarioType {

    CONJUGE("Conjugê"),
    FILHO("Filho(a)"),
    PAI("Pai"),
    MAE("Mãe"),
    PRIMO("Primo(a)"),
    TIO("Tio(a)"),
    AVO("Avô(ó)");

    private final String nome;

    AniversarioType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
