/*
 * Holds the text limits for client fields alongside three plain numbers. These are a default
 * desconto of 19, a default commission rate of 3, and a tolerance of 3 business days for titles.
 */
package com.talmevel.plataforma.constants.entity;

public final class ClienteConst {

    private ClienteConst() {
    }

    public static final int CHAVE_GRUPO_TOTVS_SUFIX_SIZE = 6;
    public static final int OBSERVACAO_SIZE = 510;
    public static final int NOME_FANTASIA_SIZE = 30;
    public static final int NOME_RAZAO_SOCIAL_SIZE = 60;
    public static final int DESCONTO_DEFAULT = 19;
    public static final int ALIQUOTA_COMISSAO_DEFAULT = 3;
    public static final int TITULO_DIAS_UTEIS_TOLERANCIA = 3;
}
