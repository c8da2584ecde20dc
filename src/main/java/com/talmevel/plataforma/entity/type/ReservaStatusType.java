/*
 * Reservation lifecycle states, including split, join and queue states. Two fixed groups are
 * exposed as copies: states skipped by removal validation, and states that a valid reservation
 * cannot be edited from.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

public enum ReservaStatusType {

    EDICAO("Edição"),
    ANALISE("Análise"),
    /**
     * The display name is "Recusado" even though the constant is REPROVADO.
     */
    REPROVADO("Recusado"),
    APROVADO("Aprovado"),
    SEM_SALDO("Sem Saldo"),
    PRONTO_PARA_USO("Pronto"),
    USADO("Usado"),
    DELETADO("Deletado"),
    CANCELADO("Cancelado"),
    RETORNADO("Retornado"),
    ESTORNADO("Estornado"),
    EM_DIVISAO("Em Divisão"),
    AJUSTE_DIVISAO("Ajuste de Divisão"),
    DIVIDIDO("Dividido"),
    EM_JUNCAO("Em Junção"),
    AJUSTE_JUNCAO("Ajuste de Junção"),
    JUNTADO("Juntado"),
    QUEUE_DIVIDIDO("Queue dividido"),
    QUEUE_JUNCAO("Queue Junção");

    /**
     * Only the two queue states are exempt from removal validation.
     */
    private static final Set<ReservaStatusType> STATUS_NOT_VALIDAR_REMOCAO = EnumSet.of(QUEUE_DIVIDIDO, QUEUE_JUNCAO);

    /**
     * Covers deletion and every split, join and queue stage.
     */
    private static final Set<ReservaStatusType> VALID_NOT_EDIT = EnumSet.of(
            DELETADO,
            EM_DIVISAO,
            AJUSTE_DIVISAO,
            DIVIDIDO,
            EM_JUNCAO,
            AJUSTE_JUNCAO,
            JUNTADO,
            QUEUE_DIVIDIDO,
            QUEUE_JUNCAO
    );

    private final String nome;

    ReservaStatusType(String nome) {

        this.nome = nome;

    }

    public static Set<ReservaStatusType> getStatusNotValidarRemocao() {

        return EnumSet.copyOf(STATUS_NOT_VALIDAR_REMOCAO);

    }

    public static Set<ReservaStatusType> getValidNotEdit() {

        return EnumSet.copyOf(VALID_NOT_EDIT);

    }

    public String getNome() {

        return nome;

    }

}
