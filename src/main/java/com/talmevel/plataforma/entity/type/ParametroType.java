package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Tipo do valor guardado em um parâmetro.
 */
@Getter
@AllArgsConstructor
public enum ParametroType {
    /**
     * Says how a parameter's stored value is to be read. nome is the label.
     */
    STRING("Texto"),
    INTEGER("Inteiro"),
    DECIMAL("Decimal"),
    BOOLEAN("Booleano");

    private final String nome;
}
