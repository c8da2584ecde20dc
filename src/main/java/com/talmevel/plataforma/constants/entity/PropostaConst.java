/*
 * Length limits for proposal status (14) and for annotations (8000).
 */
package com.talmevel.plataforma.constants.entity;

public final class PropostaConst {
    private PropostaConst() {
    }

    public static final int STATUS_LENGTH = 14;
    public static final int ANOTACOES_LENGTH = 8_000;
}
