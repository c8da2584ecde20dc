/*
 * Order models, each pairing a display name with the code kept in valorProtheus; the is* helpers
 * test for four of the six models, and TROCA and OUTROS have no helper of their own.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Modelo do pedido, enviado ao Protheus.
 */
@Getter
@AllArgsConstructor
public enum PedidoModeloType {
    VENDA("Venda", "VENDA"),
    AMOSTRA("Amostra", "AMOSTRA"),
    BONIFICACAO("Bonificação", "BONIFICACAO"),
    MARKETING("Marketing", "MARKETING"),
    TROCA("Troca", "TROCA"),
    OUTROS("Outros", "OUTROS");

    private final String nome;
    /**
     * The outgoing code; for every constant here it is spelled the same as the constant's own
     * name.
     */
    private final String valorProtheus;

    public boolean isVenda() {
        return VENDA.equals(this);
    }

    public boolean isAmostra() {
        return AMOSTRA.equals(this);
    }

    public boolean isBonificacao() {
        return BONIFICACAO.equals(this);
    }

    public boolean isMarketing() {
        return MARKETING.equals(this);
    }
}
