/*
 * IllegalArgumentException with a fixed message rejecting an operation on a B2B price table not
 * NOVO.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

public class TabelaPrecoB2bIsNotNovoException extends IllegalArgumentException {

    public TabelaPrecoB2bIsNotNovoException() {
        super("Tabela de Preço B2b não está NOVO para realizar a operação!");
    }
}
