/*
 * Holds the two String names, ID_PRODUTO_FAMILIA and ID_CLIENTE, that together form the product
 * family and client key.
 */
package com.talmevel.plataforma.constants.entity.embed;

/**
 * Produto Familia X Cliente.
 */
public final class ProdutoFamiliaClienteKeyConst {

    /**
     * Produto Familia.
     */
    public static final String PRODUTO_FAMILIA = "ID_PRODUTO_FAMILIA";

    /**
     * Cliente.
     */
    public static final String CLIENTE = "ID_CLIENTE";

    /**
     * A private constructor prevents instances.
     */
    private ProdutoFamiliaClienteKeyConst() {
        super();
    }

}
