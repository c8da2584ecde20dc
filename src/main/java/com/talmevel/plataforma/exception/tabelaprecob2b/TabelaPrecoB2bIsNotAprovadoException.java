/*
 * IllegalArgumentException with a fixed message rejecting an operation on a B2B price table that
 * is not APROVADO.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

public class TabelaPrecoB2bIsNotAprovadoException extends IllegalArgumentException {

    public TabelaPrecoB2bIsNotAprovadoException() {
        super("Tabela de Preço B2b não está APROVADO para realizar a operação!");
    }
}
