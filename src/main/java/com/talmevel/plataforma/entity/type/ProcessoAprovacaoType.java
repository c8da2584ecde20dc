/*
 * Lists approval process kinds with display names. Lombok generates the getter, toString and
 * constructor. NORMAL is the default, and there is one boolean check per kind.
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
public enum ProcessoAprovacaoType {

    NORMAL("Normal"),
    GARANTIA_MARKET_PLACE("Garantia Market Place"),
    GARANTIA_DISTRIBUIDORA("Garantia Distribuidora");

    String nome;

    /**
     * Callers that have no explicit process kind fall back to NORMAL.
     */
    public static ProcessoAprovacaoType getDefault() {

        return NORMAL;

    }

    /**
     * Enum constants are singletons, so equals here behaves like an identity comparison.
     */
    public boolean isNormal() {

        return equals(NORMAL);

    }

    public boolean isGarantiaMarketPlace() {

        return equals(GARANTIA_MARKET_PLACE);

    }

    public boolean isGarantiaDistribuidora() {

        return equals(GARANTIA_DISTRIBUIDORA);

    }

}
