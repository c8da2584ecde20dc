/*
 * Defines voucher states with a display nome and groups them into fixed sets for editing,
 * deletion, client listing and STATUS_DIVISAO_PAI. @NullMarked makes its types non-null by
 * default. Static getters expose those sets, and instance predicates test a single state against
 * them.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jspecify.annotations.NullMarked;

@NullMarked
@Getter
@AllArgsConstructor
public enum VoucherStatusType {
    EDICAO("Edição"),
    ANALISE("Análise"),
    RECUSADO("Recusado"),
    APROVADO("Aprovado"),
    USADO("Usado"),
    CANCELADO("Cancelado"),
    RETORNADO("Retornado"),
    ESTORNADO("Estornado"),
    EM_DIVISAO("Em Divisão"),
    AJUSTE_DIVISAO("Ajuste de Divisão"),
    DIVIDIDO("Dividido");


    // status que pode ser editado.
    private static final Set<VoucherStatusType> STATUS_EDICAO = EnumSet.of(AJUSTE_DIVISAO, EDICAO, RECUSADO);


    // status que pode ser exibido na lista para o cliente
    private static final Set<VoucherStatusType> STATUS_LIST_CLIENTE = EnumSet.of(APROVADO, USADO);

    // status que pode ser deletado.
    private static final Set<VoucherStatusType> STATUS_DELECAO = EnumSet.of(AJUSTE_DIVISAO, EDICAO, RECUSADO, APROVADO);


    /**
     * Holds EM_DIVISAO and APROVADO; APROVADO is also in STATUS_DELECAO and STATUS_LIST_CLIENTE.
     */
    private static final Set<VoucherStatusType> STATUS_DIVISAO_PAI = EnumSet.of(EM_DIVISAO, APROVADO);


    public static Set<VoucherStatusType> getStatusListCliente() {
        return STATUS_LIST_CLIENTE;
    }


    public static Set<VoucherStatusType> getStatusDelecao() {
        return STATUS_DELECAO;
    }

    public static Set<VoucherStatusType> getStatusEdicao() {
        return STATUS_EDICAO;
    }


    public static Set<VoucherStatusType> getStatusDivisaoPai() {
        return STATUS_DIVISAO_PAI;
    }


    private final String nome;


    public boolean canEditar() {
        return STATUS_EDICAO.contains(this);
    }


    public boolean haveTransacao() {
        // Matches the same two states as STATUS_LIST_CLIENTE, APROVADO and USADO, but by direct
        // comparison.
        return this == APROVADO || this == USADO;
    }


    public boolean isAprovado() {
        return this == APROVADO;
    }

    public VoucherStatusType[] getStatusEdicaoArray() {
        // The result does not depend on this constant, and EnumSet iterates in declaration order,
        // giving EDICAO, RECUSADO, AJUSTE_DIVISAO.
        return STATUS_EDICAO.toArray(new VoucherStatusType[0]);
    }
}
