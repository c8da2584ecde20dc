/*
 * Lists the two modes a product filter can take: NORMAL and AUTO_COMPLETE.
 */
package com.talmevel.plataforma.filter.type;

public enum ProdutoFiltroType {

    NORMAL,
    AUTO_COMPLETE,
}
