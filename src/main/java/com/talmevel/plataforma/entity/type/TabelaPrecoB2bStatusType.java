/*
 * Lists the B2B price-table states with a Lombok-generated constructor and getDescricao, plus
 * fixed sets marking which states are editable and which may move into editing.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public enum TabelaPrecoB2bStatusType {
    NOVO("Novo"),
    EDICAO("Edição"),
    ANALISE("Análise"),
    APROVADO("Aprovado"),
    REPROVADO("Reprovado");


    private static final Set<TabelaPrecoB2bStatusType> CAN_EDIT = EnumSet.of(EDICAO, REPROVADO);
    /**
     * Disjoint from CAN_EDIT, and ANALISE appears in neither set.
     */
    private static final Set<TabelaPrecoB2bStatusType> CAN_UPDATE_TO_EDIT = EnumSet.of(NOVO, APROVADO);

    private final String descricao;


    public static TabelaPrecoB2bStatusType getDefault() {
        return NOVO;
    }

    public static EnumSet<TabelaPrecoB2bStatusType> getCanEdit() {
        // Both set getters return new EnumSet copies, so callers cannot change the static sets.
        return EnumSet.copyOf(CAN_EDIT);
    }

    public static EnumSet<TabelaPrecoB2bStatusType> getCanUpdateToEdit() {
        return EnumSet.copyOf(CAN_UPDATE_TO_EDIT);
    }


    public boolean canEdit() {
        return CAN_EDIT.contains(this);
    }
}
