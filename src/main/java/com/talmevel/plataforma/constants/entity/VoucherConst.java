/*
 * Length limits for voucher fields, from the 12-character code through type, origin, status,
 * reason, notes, prize type and contract number.
 */
package com.talmevel.plataforma.constants.entity;

public final class VoucherConst {
    private VoucherConst() {
    }
    public static final int CODIGO_LENGTH = 12;
    public static final int TIPO_LENGTH = 20;
    public static final int ORIGEM_LENGTH = 20;
    public static final int STATUS_LENGTH = 20;
    public static final int MOTIVO_LENGTH = 30;
    public static final int OBSERVACAO_LENGTH = 510;
    public static final int TIPO_PREMIO_LENGTH = 4;
    public static final int NUMERO_CONTRATO_LENGTH = 9;
}
