/*
 * Proposal lifecycle states with display names, plus the set of states that still allow editing.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

public enum PropostaStatusType {

    RASCUNHO("Rascunho"),
    ENVIADO("Enviado"),
    EM_NEGOCIACAO("Em Negociação"),
    APROVADA("Aprovada"),
    REPROVADA("Reprovada"),
    EXPIRADA("Expirada"),
    CANCELADA("Cancelada"),
    ARQUIVADA("Arquivada");

    /**
     * REPROVADA stays editable, while APROVADA, EXPIRADA, CANCELADA and ARQUIVADA do not.
     * getEditingEnable returns a copy.
     */
    private static final Set<PropostaStatusType> EDITING_ENABLE = EnumSet.of(RASCUNHO, ENVIADO, EM_NEGOCIACAO, REPROVADA);

    private final String nome;

    PropostaStatusType(String nome) {

        this.nome = nome;

    }

    public static Set<PropostaStatusType> getEditingEnable() {

        return EnumSet.copyOf(EDITING_ENABLE);

    }

    public String getNome() {

        return nome;

    }

}
