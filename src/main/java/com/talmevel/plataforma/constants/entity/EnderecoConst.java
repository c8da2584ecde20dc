/*
 * Length limits for address fields, from type and street through city, neighbourhood, CEP and
 * complement.
 */
package com.talmevel.plataforma.constants.entity;

public final class EnderecoConst {

    private EnderecoConst() {
    }

    public static final int TIPO_LENGTH = 20;
    public static final int ORIGEM_LENGTH = 20;
    public static final int TIPO_LOGRADOURO_LENGTH = 25;
    public static final int LOGRADOURO_LENGTH = 150;
    public static final int NUMERO_LENGTH = 20;
    public static final int CIDADE_LENGTH = 100;
    public static final int BAIRRO_LENGTH = 100;
    /**
     * Nine characters hold the eight CEP digits plus a hyphen, as in "01234-567".
     */
    public static final int CEP_LENGTH = 9;
    public static final int CEP_GERAL_LENGTH = 9;
    public static final int AREA_LENGTH = 20;
    public static final int COMPLEMENTO_LENGTH = 150;
}
