/*
 * Result caps and retry limits for pre-note processing, together with the two DANFE error messages
 * in Portuguese.
 */
package com.talmevel.plataforma.constants.entity;

public final class PreNotaConst {

    private PreNotaConst() {
    }

    public static final int PICK_LIST_MAX_RESULT = 20;
    public static final int LOTE_MAX_RESULT = 1000;
    /**
     * Set to Integer.MAX_VALUE, while carta de correção attempts stop after 3.
     */
    public static final int INT_TENTATIVAS_MAXIMA_CONEXAO_NFE_DANFE = Integer.MAX_VALUE;
    public static final int INT_TENTATIVAS_MAXIMA_CONEXAO_CARTA_CORRECAO = 3;
    public static final int QNT_MINIMA_ITEM_PRE_NOTA = 1;

    public static final String ERRO_DANFE = "DANFE indisponível";
    public static final String ERRO_DANFE_ACEITE = "DANFE sem aceite";


}
