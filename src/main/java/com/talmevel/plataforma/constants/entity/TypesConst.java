/*
 * Sizes of the ajuste-margem (3) and pessoa (8) type values.
 */
package com.talmevel.plataforma.constants.entity;

public final class TypesConst {

    private TypesConst() {
    }

    public static final int AJUSTE_MARGEM_SIZE = 3;
    public static final int PESSOA_SIZE = 8;
}
