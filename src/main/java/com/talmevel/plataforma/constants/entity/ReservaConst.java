/*
 * Length limits for reservation fields. The status-approval length of 12 and status length of 20
 * differ from the pre-reservation values.
 */
package com.talmevel.plataforma.constants.entity;

public final class ReservaConst {
    private ReservaConst() {
    }

    public static final int FILIAL_LENGTH = 14;
    public static final int CODIGO_SC0010_LENGTH = 6;
    public static final int STATUS_APROVACAO_LENGTH = 12;
    public static final int STATUS_LENGTH = 20;
    public static final int OBSERVACAO_LENGTH = 80;
}
