/*
 * Warranty packing-list states, from editing through transport and checking to delivery.
 */
package com.talmevel.plataforma.entity.type;

public enum RomaneioGarantiaStatusType {

    EDICAO("Edição"),

    EM_TRANSPORTE("Em Transporte"),

    EM_CONFERENCIA("Em Conferência"),

    ENTREGUE("Entregue");

    /**
     * Package-private with no getter, so only code in this package can read the display name.
     */
    final String nome;

    RomaneioGarantiaStatusType(String nome) {

        this.nome = nome;

    }

}
