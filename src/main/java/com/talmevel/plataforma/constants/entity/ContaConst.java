/*
 * Length limits for account and transaction fields, plus paired three-character transaction codes.
 * TRANSACAO_CODIGO_LENGTH of 3 fits all of them.
 */
package com.talmevel.plataforma.constants.entity;

public final class ContaConst {

    private ContaConst() {
    }

    public static final int TIPO_LENGTH = 40;
    public static final int TRANSACAO_TIPO_LENGTH = 8;
    public static final int TRANSACAO_CODIGO_LENGTH = 3;
    public static final int TRANSACAO_DESCRICAO_LENGTH = 255;
    public static final int TRANSACAO_OBSERVACAO_LENGTH = 510;

    /**
     * In every pair the OUT code equals the IN code plus 500. For example, 001 maps to 501, 007
     * maps to 507, and 499 maps to 999.
     */
    public static final String MANUAL_COD_IN = "001";
    public static final String MANUAL_COD_OUT = "501";

    public static final String VERBA_MES_COD_IN = "002";
    /**
     * Pairs by number with VERBA_MES_COD_IN, 002 to 502, even though the names differ.
     */
    public static final String ACORDO_COMERCIAL_COD_OUT = "502";

    public static final String ADIANTAMENTO_VERBA_COD_IN = "003";
    public static final String ADIANTAMENTO_VERBA_COD_OUT = "503";

    public static final String BONIFICACAO_COD_IN = "004";
    public static final String BONIFICACAO_COD_OUT = "504";

    public static final String AMOSTRA_COD_IN = "005";
    public static final String AMOSTRA_COD_OUT = "505";

    public static final String MARKETING_COD_IN = "006";
    public static final String MARKETING_COD_OUT = "506";

    public static final String VOUCHER_COD_IN = "007";
    public static final String VOUCHER_COD_OUT = "507";

    public static final String TRANSFERENCIA_COD_IN = "499";
    public static final String TRANSFERENCIA_COD_OUT = "999";
}
