/*
 * Maximum lengths of the cadastrado-por and ultima-modificacao-por text values, 60 characters
 * each.
 */
package com.talmevel.plataforma.constants.entity;

public final class AuditoriaConst {

    private AuditoriaConst() {
    }

    public static final int CADASTRADO_POR_LENGTH = 60;
    public static final int ULTIMA_MODIFICACAO_POR_LENGTH = 60;
}
