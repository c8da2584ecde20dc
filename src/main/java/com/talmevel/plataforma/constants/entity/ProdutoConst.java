/*
 * Length limit for a product image link, plus fixed numeric ids of the product families and groups
 * for fora-de-linha, marketing and no-sale items.
 */
package com.talmevel.plataforma.constants.entity;

public final class ProdutoConst {

    private ProdutoConst() {
    }

    public static final int LINK_PARA_IMAGEM_LENGTH = 2048;
    public static final int ID_FAMILIA_FORA_LINHA = 131;
    public static final int ID_FAMILIA_MARKETING = 144;
    public static final int ID_GRUPO_SEM_COMERCIALIZACAO = 22;
    public static final int ID_GRUPO_MARKETING = 9;
}
