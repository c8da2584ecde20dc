/*
 * Length limits for a bank's three-character numeric code and its short name. NOME_EXTENSO holds
 * 255.
 */
package com.talmevel.plataforma.constants.entity;

public final class BancoBrasilConst {
    private BancoBrasilConst() {
    }

    public static final int NUMERO_CODIGO_LENGTH = 3;
    public static final int NOME_REDUZIDO_LENGTH = 100;
    public static final int NOME_EXTENSO = 255;
}
