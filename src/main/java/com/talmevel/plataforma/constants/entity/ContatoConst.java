/*
 * Length limits for contact fields such as type, origin, phone parts, e-mail and name, plus a
 * default DDI.
 */
package com.talmevel.plataforma.constants.entity;

public final class ContatoConst {

    private ContatoConst() {
    }

    public static final int TIPO_LENGTH = 20;
    public static final int ORIGEM_LENGTH = 20;
    public static final int DDI_LENGTH = 3;
    public static final int DDD_LENGTH = 3;
    public static final int TELEFONE_LENGTH = 10;
    public static final int CELULAR_LENGTH = 10;
    public static final int FAX_LENGTH = 15;
    public static final int EMAIL_LENGTH = 120;
    public static final int NOME_LENGTH = 60;
    public static final int DESCRICAO_LENGTH = 100;

    /**
     * Stored as two characters, which fits within DDI_LENGTH of 3.
     */
    public static final String DDI_DEFAULT = "55";

}
