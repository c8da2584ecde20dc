/*
 * IllegalArgumentException with a fixed message for a price set below the minimum price.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

public class TabelaPrecoItemB2bPrecoMinimoException extends IllegalArgumentException {

    public TabelaPrecoItemB2bPrecoMinimoException() {
        super("Preço não pode ser menor que o preço mínimo!");
    }
}
