/*
 * Length limits for payment-condition fields and fixed codes for specific conditions. It also
 * holds the top value for the average term.
 */
package com.talmevel.plataforma.constants.entity;

public final class CondPagConst {

    private CondPagConst() {
    }

    public static final int CODIGO_SE4010_LENGTH = 3;
    public static final int CONDICAO_LENGTH = 70;
    public static final int DESCRICAO_LENGTH = 15;
    public static final int IPI_LENGTH = 6;
    public static final int DIAS_DA_CONDICAO_LENGTH = 12;
    public static final int ACRESCIMO_LENGTH = 6;
    public static final int SOLIDARIO_LENGTH = 6;

    /**
     * Every code is a three-character string, matching CODIGO_SE4010_LENGTH, so these codes must
     * be compared as text and not as numbers.
     */
    public static final String CODIGO_ANTECIPADO = "149";
    public static final String CODIGO_CREDITO = "623";
    public static final String CODIGO_28_56_84 = "140";
    public static final String CODIGO_8 = "523";
    public static final String CODIGO_10 = "266";
    public static final String CODIGO_14 = "239";
    public static final String CODIGO_SEM_PAGAMENTO = "628";

    /**
     * 999 is the largest three-digit value.
     */
    public static final int INT_PRAZO_MEDIO_MAX = 999;
}
