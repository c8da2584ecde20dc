/*
 * Text lengths for an evidence's description (255) and type (20).
 */
package com.talmevel.plataforma.constants.entity;

public final class EvidenciaConst {
    private EvidenciaConst() {
    }

    public static final int DESCRICAO_LENGTH = 255;
    public static final int TIPO_LENGTH = 20;
}
