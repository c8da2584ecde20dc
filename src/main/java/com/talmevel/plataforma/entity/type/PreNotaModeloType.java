/*
 * Pre-note models with a display name and an outgoing code. isGarantia groups TROCA and DEV_ESP,
 * so DEVOLUCAO is the only model outside it; isDevolucaoEspecial and isDevEsp give the same
 * answer.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Modelo da pré-nota, enviado ao Protheus.
 */
@Getter
@AllArgsConstructor
public enum PreNotaModeloType {
    TROCA("Troca", "TROCA"),
    DEVOLUCAO("Devolução", "DEVOLUCAO"),
    DEV_ESP("Devolução Especial", "DEV_ESP");

    private final String nome;
    private final String valorProtheus;

    /**
     * Troca e devolução especial vêm de garantia.
     */
    public boolean isGarantia() {
        return TROCA.equals(this) || DEV_ESP.equals(this);
    }

    public boolean isTroca() {
        return TROCA.equals(this);
    }

    public boolean isDevolucaoEspecial() {
        return DEV_ESP.equals(this);
    }

    public boolean isDevEsp() {
        return DEV_ESP.equals(this);
    }
}
