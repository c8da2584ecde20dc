/*
 * Length limit, 20 characters, for an outgoing invoice's load situation.
 */
package com.talmevel.plataforma.constants.entity;

public final class NotaFiscalSaidaConst {
    private NotaFiscalSaidaConst() {
    }

    public static final int SITUACAO_CARGA_LENGTH = 20;
}
