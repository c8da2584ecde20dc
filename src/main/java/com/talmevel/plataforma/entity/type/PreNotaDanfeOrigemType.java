package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * De onde veio o DANFE da pré-nota.
 */
@Getter
@AllArgsConstructor
public enum PreNotaDanfeOrigemType {
    /**
     * Unlike the model types, this carries no Protheus code, only a display name.
     */
    MANUAL("Manual"),
    QIVE("Qive"),
    MEU_DANFE("Meu Danfe");

    private final String nome;
}
