/*
 * Groups int length values for the bank data fields (type, branch, account and PIX key) as public
 * static constants.
 */
package com.talmevel.plataforma.constants.entity.embed;

public final class DadosBancariosConst {

    /**
     * Tipo.
     */
    public static final int TIPO_LENGTH = 10;

    /**
     * Agencia.
     */
    public static final int AGENCIA_LENGTH = 6;

    /**
     * Conta.
     */
    public static final int CONTA_LENGTH = 10;

    /**
     * Chave PIX.
     */
    public static final int PIX_CHAVE_LENGTH = 40;

    /**
     * The private constructor blocks instantiation, so the class only holds constants.
     */
    private DadosBancariosConst() {
        super();
    }

}
