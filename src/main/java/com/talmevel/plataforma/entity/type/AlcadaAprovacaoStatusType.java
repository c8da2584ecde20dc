package com.talmevel.plataforma.entity.type;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Este é um enum que representa os diferentes status possíveis para uma alçada de aprovação.
 * Cada status tem um nome e uma descrição associada.
 * Os diferentes status indicam em que parte do processo uma solicitação está.
 */
@Getter
@RequiredArgsConstructor
public enum AlcadaAprovacaoStatusType {

    EMPTY("Empty", "Padrão vazio."),

    AGUARDANDO("Aguardando", "Esta aguardando por uma aprovação do antecessor."),
    ANALISE("Análise", "Sendo analisado pelo aprovador."),

    APROVADO("Aprovado", "Aprovado, liberado ou em análise do aprovador sucessor."),
    BLOQUEADO("Bloqueado", "Foi reprovado por um outro aprovador"),
    LIBERADO_OUTRO("Liberado por outro usuário", "Foi aprovada por outro aprovador"),
    REPROVADO("Reprovado", "Reprovado pelo próprio aprovador."),
    FINALIZADO("Finalizado", "Finalizado (Reprovado) pelo aprovador antecessor.");

    private final String nome;
    private final String descricao;

    /**
     * EMPTY is the placeholder default and is not one of the workflow steps.
     */
    public static AlcadaAprovacaoStatusType getDefault() {
        return EMPTY;
    }

}
