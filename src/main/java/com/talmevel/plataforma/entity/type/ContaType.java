/*
 * Three account kinds carrying a display nome, with Lombok-generated constructor, getters and
 * toString; getDefault returns VERBA_TRADE.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public enum ContaType {

    VERBA_TRADE("Verba Trade"),
    LOGISTICA("Logística"),
    PEDIDO("Pedido")
    ;

    private final String nome;

    public static ContaType getDefault() {
        return VERBA_TRADE;
    }

}
