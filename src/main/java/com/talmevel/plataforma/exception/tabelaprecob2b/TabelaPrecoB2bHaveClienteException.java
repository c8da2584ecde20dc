/*
 * IllegalArgumentException with a fixed message rejecting an operation because the B2B price table
 * has clients.
 */
package com.talmevel.plataforma.exception.tabelaprecob2b;

public class TabelaPrecoB2bHaveClienteException extends IllegalArgumentException {

    public TabelaPrecoB2bHaveClienteException() {
        super("Tabela de Preço B2b possui cliente(s) para realizar a operação!");
    }
}
