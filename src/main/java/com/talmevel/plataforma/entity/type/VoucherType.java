/*
 * Names voucher kinds and marks TROCA, VENDA and LOGISTICA as the TYPE_DIVISAO group, which is
 * offered as a set or an array.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

public enum VoucherType {
    TROCA("Troca"),
    VENDA("Venda"),
    DEVOLUCAO("Devolução"),
    CLIENTE_360("Cliente 360"),
    LOGISTICA("Logística"),
    TABELA_PRECO_B2B("Tabela Preço B2B");


    private static final Set<VoucherType> TYPE_DIVISAO = EnumSet.of(TROCA, LOGISTICA, VENDA);

    private final String nome;

    VoucherType(String nome) {
        this.nome = nome;
    }


    public static Set<VoucherType> getTypeDivisao() {
        return TYPE_DIVISAO;
    }

    public static VoucherType[] getTypeDivisaoArray() {
        // EnumSet iteration follows declaration order, so the array is TROCA, VENDA, LOGISTICA.
        return TYPE_DIVISAO.toArray(new VoucherType[0]);
    }


    public String getNome() {
        return nome;
    }

    public boolean isVenda() {
        return this == VENDA;
    }
}
