/*
 * Unchecked IllegalArgumentException with a fixed message saying the B2B price table cannot be
 * edited.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

public class TabelaPrecoB2bCanNotEditException extends IllegalArgumentException {

    public TabelaPrecoB2bCanNotEditException() {
        super("Tabela de Preço B2b não pode ser editada!");
    }
}
