/*
 * Three processing states whose descricao comes from a Lombok getter; the ERRO label reads "Com
 * Erro", so labels differ from constant names, and getDefault returns PENDENTE.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum ControleFaturamentoProcessamentoStatus {

    PENDENTE("Pendente"),
    PROCESSADO("Processado"),
    ERRO("Com Erro")
    ;

    private final String descricao;

    public static ControleFaturamentoProcessamentoStatus getDefault() {
        return PENDENTE;
    }

}
