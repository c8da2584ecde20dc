/*
 * Request states with display names. EMPTY is the default, and isAnalise checks for the analysis
 * state by identity.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.jspecify.annotations.NullMarked;

@Getter
@ToString
@NullMarked
@AllArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public enum SolicitacaoStatusType {

    EMPTY("Empty"),
    ANALISE("Análise"),
    APROVADA("Aprovada"),
    RECUSADA("Recusada");

    public boolean isAnalise() {

        return this == ANALISE;

    }

    public static SolicitacaoStatusType getDefault() {

        return EMPTY;

    }

    /**
     * This is the only instance field, so the Lombok constructor takes just the name given in each
     * constant.
     */
    String nome;

}
