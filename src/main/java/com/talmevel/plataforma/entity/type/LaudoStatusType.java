/*
 * Tracks the stages of a report, from editing through review, queueing, processing and completion,
 * and decides which stages still allow edits.
 */
package com.talmevel.plataforma.entity.type;

public enum LaudoStatusType {
    EDICAO("Edição"),
    ANALISE("Análise"),
    REPROVADO("Reprovado"),
    SINCRONISMO("Em Fila"),
    PROCESSANDO("Processando"),
    ERRO_INTEGRACAO("Erro de Integração"),
    FINALIZADO("Finalizado");

    private final String nome;

    LaudoStatusType(String nome) {
        this.nome = nome;
    }

    public boolean canNotEditar() {
        return !canEditar();
    }

    /**
     * Only EDICAO and REPROVADO return true; every other status, including ERRO_INTEGRACAO,
     * returns false.
     */
    public boolean canEditar() {
        return this == EDICAO || this == REPROVADO;
    }

    @Override
    public String toString() {
        return "LaudoStatusType{" +
                "nome='" + nome + '\'' +
                '}';
    }

}
