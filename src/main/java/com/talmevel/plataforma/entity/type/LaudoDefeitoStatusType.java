/*
 * Status values, each with a display name returned by getNome.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum LaudoDefeitoStatusType {
    ATIVO("Ativo"),
    DELETADO("Deletado");

    private final String nome;
}
