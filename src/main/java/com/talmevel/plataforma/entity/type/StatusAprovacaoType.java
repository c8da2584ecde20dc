/*
 * Defines the approval lifecycle states, each carrying a display name, a description and a stage
 * number. Several states share a stage, such as ANALISE and AGUARDANDO_APROVACAO at 2 and the six
 * final states at 5. Fixed EnumSets drive the instance predicates that decide whether removal
 * needs validation and whether editing is allowed.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

public enum StatusAprovacaoType {
    /**
     * Built with the two-argument constructor, so its numero is its ordinal, 0.
     */
    EMPTY("", "Vazio"),

    NOVO("Novo", "Novo Item - Em Processo de Edição", 1),
    ANALISE("Análise", "Em Análise dos Aprovadores - Processo de Aprovação", 2),
    AGUARDANDO_APROVACAO("Aguardando Aprovações", "O pedido está aguardando todas as provações", 2),
    SINCRONISMO("Em Fila", "Em Sincronismo com o Sistema Interno - Processo de Sincronismo com o Protheus", 3),
    INTEGRADO("Integrado", "Integrado e pronto para o uso - Processo Finalisado.", 4),

    GERADO_PARCIAL("Gerado Reserva Parcial", "A quantidade de reserva gerada foi parcial, existe saldo na pré-reserva", 5),
    GERADO_TOTAL("Gerado Reserva Total", "A quantidade de reserva gerada foi total, sem saldo na pré-reserva", 5),
    REPROVADA("Reprovada", "Reprovada, possível ser clonada para uma nova tentativa - Processo Finalisado", 5),
    SEM_SALDO("Sem Saldo", "Reprocada por falta de saldo no sistema", 5),
    ERRO_INTEGRACAO("Erro Integração", "Erro na integração do sistema", 5),

    DELETADO("Deletado", "Deletado, Foi deletado do Protheus", 5);

    // status cuja remoção não precisa ser validada
    private static final Set<StatusAprovacaoType> STATUS_NOT_VALIDAR_REMOCAO = EnumSet.of(NOVO, REPROVADA, SEM_SALDO);

    /**
     * Only NOVO and REPROVADA allow editing, and both canEditar and canNotEditar read this set.
     */
    private static final Set<StatusAprovacaoType> STATUS_CAN_EDITAR = EnumSet.of(NOVO, REPROVADA);

    private final String nome;
    private final String descricao;
    private final int numero;


    StatusAprovacaoType(final String nome, final String descricao, int numero) {
        this.nome = nome;
        this.descricao = descricao;
        this.numero = numero;
    }

    /**
     * numero falls back to ordinal(), which is the declaration position, so reordering the
     * constants would change it for any constant built here.
     */
    StatusAprovacaoType(final String nome, final String descricao) {
        this.nome = nome;
        this.descricao = descricao;
        this.numero = this.ordinal();
    }


    private static final Set<StatusAprovacaoType> NOT_EDIT = EnumSet.of(SINCRONISMO, DELETADO);


    public static Set<StatusAprovacaoType> getStatusNotEdit() {
        // Returns a fresh copy on each call, so callers can add or remove members without altering
        // NOT_EDIT.
        return EnumSet.copyOf(NOT_EDIT);
    }


    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getNumero() {
        return numero;
    }

    public boolean haveNotValidarRemocao() {
        return !haveValidarRemocao();
    }

    /**
     * True for every state outside NOVO, REPROVADA and SEM_SALDO; for example ANALISE gives true
     * and SEM_SALDO gives false.
     */
    public boolean haveValidarRemocao() {
        return !STATUS_NOT_VALIDAR_REMOCAO.contains(this);
    }

    public boolean isSincronismo() {
        return this == SINCRONISMO;
    }

    public boolean isAnalise() {
        return this == ANALISE;
    }


    public boolean canNotEditar() {
        return !canEditar();
    }

    public boolean canEditar() {
        return STATUS_CAN_EDITAR.contains(this);
    }

}
