/*
 * Holds the String names ID_PRODUTO_FAMILIA and ID_REPRESENTANTE for the product family and
 * representative key.
 */
package com.talmevel.plataforma.constants.entity.embed;

/**
 * Produto Familia X Representante.
 */
public final class ProdutoFamiliaRepresentanteKeyConst {

    /**
     * Produto Familia.
     */
    public static final String PRODUTO_FAMILIA = "ID_PRODUTO_FAMILIA";

    /**
     * Representante.
     */
    public static final String REPRESENTANTE = "ID_REPRESENTANTE";

    /**
     * A private constructor prevents creating instances of this constants holder.
     */
    private ProdutoFamiliaRepresentanteKeyConst() {
        super();
    }

}
