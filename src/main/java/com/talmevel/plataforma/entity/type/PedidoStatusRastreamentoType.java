package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Etapas da linha do tempo de rastreamento do pedido, na ordem em que acontecem.
 */
@Getter
@AllArgsConstructor
public enum PedidoStatusRastreamentoType {
    /**
     * Declaration order is the timeline order, so ordinal() and compareTo follow it. Inserting a
     * stage shifts every later ordinal.
     */
    PROCESSAMENTO("Processamento"),
    SEPARACAO("Separação"),
    EXPEDICAO("Expedição"),
    TRANSPORTE("Transporte"),
    PREVISAO("Previsão de Entrega"),
    ENTREGUE("Entregue");

    private final String nome;
}
