/*
 * IllegalArgumentException with a fixed message rejecting an operation on a B2B price table that
 * is neither NOVO nor APROVADO.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

public class TabelaPrecoB2bIsNotNovoOrAprovadoException extends IllegalArgumentException {

    public TabelaPrecoB2bIsNotNovoOrAprovadoException() {
        super("Tabela de Preço B2b não está NOVO ou APROVADO para realizar a operação!");
    }
}
