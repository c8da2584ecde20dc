/*
 * Text limits for laudo status and notes, plus a payment term stated as 15 days.
 */
package com.talmevel.plataforma.constants.entity;

public final class LaudoConst {

    private LaudoConst() {
    }

    public static final int STATUS_LENGTH = 20;
    public static final int OBSERVACAO_LENGTH = 510;
    public static final int PRAZO_PAGAMENTO_DIAS = 15;
}
