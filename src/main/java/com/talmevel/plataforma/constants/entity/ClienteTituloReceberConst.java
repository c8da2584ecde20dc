/*
 * Column lengths for receivable titles, such as nosso numero, linha digitavel, barcode and status.
 * DIAS_VENCIMENTO differs from the rest: it is a count of days, 3, and not a text length.
 */
package com.talmevel.plataforma.constants.entity;

public final class ClienteTituloReceberConst {

    private ClienteTituloReceberConst() {
    }

    public static final int NUMERO_LENGTH = 9;
    public static final int NOSSO_NUMERO_LENGTH = 20;
    public static final int PARCELA_LENGTH = 2;
    public static final int LINHA_DIGITAVEL_LENGTH = 50;
    public static final int CODIGO_BARRAS_LENGTH = 50;
    public static final int TIPO_LENGTH = 50;
    public static final int STATUS_LENGTH = 12;
    public static final int STATUS_BOLETO_LENGTH = 20;
    public static final int DIAS_VENCIMENTO = 3;

}
