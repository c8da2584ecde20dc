/*
 * Unchecked EntityNotFoundException with a fixed message for a B2B price table that could not be
 * found; no identifier appears in the text.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

import jakarta.persistence.EntityNotFoundException;

public class TabelaPrecoB2bNotFoundException extends EntityNotFoundException {

    public TabelaPrecoB2bNotFoundException() {
        super("Tabela Preço B2B não localizada para executar a operação!");
    }
}
