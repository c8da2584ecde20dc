/*
 * Enum of three values, each holding a display name that the Lombok-generated getNome returns.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Origem do orçamento.
 */
@Getter
@AllArgsConstructor
public enum OrcamentoType {
    PROPOSTA("Proposta"),
    CLONADO("Clonado"),
    IMPORTADO_PROTHEUS("Importado Protheus");

    private final String nome;
}
