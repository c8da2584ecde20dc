/*
 * Bank account kinds, each with a display nome returned by getNome, e.g. CORRENTE shows "Conta
 * Corrente".
 */
package com.talmevel.plataforma.entity.type;

public enum DadosBancarioType {

    CORRENTE("Conta Corrente"),
    POUPANCA("Conta Poupança"),
    PIX("PIX")
    ;

    private final String nome;

    DadosBancarioType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
