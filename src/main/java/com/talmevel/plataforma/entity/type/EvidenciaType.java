/*
 * A single evidence kind, VOUCHER, whose display nome is returned by getNome.
 */
package com.talmevel.plataforma.entity.type;

public enum EvidenciaType {

    VOUCHER("Voucher")
    ;

    private final String nome;

    EvidenciaType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
