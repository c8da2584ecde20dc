/*
 * Billing allowance categories, each with a Lombok-generated descricao getter and constructor;
 * getDefault returns OUTROS.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum VerbaFaturamentoTipo {
    TRADE("Trade"),
    BONIFICACAO("Bonificação"),
    OUTROS("Outros");

    private final String descricao;


    public static VerbaFaturamentoTipo getDefault() {
        return OUTROS;
    }

}
